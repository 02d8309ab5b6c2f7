/*
 * Converts ResourceModel to and from a JSON object with twelve keys. Each key's value goes to a
 * Moshi adapter looked up once in the constructor, so one instance can serve many documents.
 * Reading takes names in any order and matches them by index against the options table. It records
 * each value and whether its key was present, then copies only present keys onto a model built
 * with the no-argument constructor. Writing emits all twelve keys in one fixed order through the
 * same adapters.
 */
package com.hihonor.hos.api.operation.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ResourceModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ResourceModel>() {
  /**
   * The position of each name is the index that selectName returns and that the when branches in
   * fromJson match, so 0 is "appInfo" and 11 is "tempInfo". Inserting or reordering a name shifts
   * every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appInfo", "bannerInfo",
      "baseInfo", "businessInfo", "cardInfo", "iconInfo", "launchInfo", "linkInfo", "monitorInfo",
      "recallInfo", "spaceCode", "tempInfo")

  /**
   * Resolved once here and reused by both fromJson and toJson for appInfo; each adapter below does
   * the same for its own key.
   */
  private val nullableAppExInfoModelAdapter: JsonAdapter<AppExInfoModel?> =
      moshi.adapter(AppExInfoModel::class.java, emptySet(), "appInfo")

  private val nullableBannerInfoModelAdapter: JsonAdapter<BannerInfoModel?> =
      moshi.adapter(BannerInfoModel::class.java, emptySet(), "bannerInfo")

  private val nullableBaseInfoModelAdapter: JsonAdapter<BaseInfoModel?> =
      moshi.adapter(BaseInfoModel::class.java, emptySet(), "baseInfo")

  private val nullableBusinessInfoModelAdapter: JsonAdapter<BusinessInfoModel?> =
      moshi.adapter(BusinessInfoModel::class.java, emptySet(), "businessInfo")

  private val nullableCardInfoModelAdapter: JsonAdapter<CardInfoModel?> =
      moshi.adapter(CardInfoModel::class.java, emptySet(), "cardInfo")

  private val nullableIconInfoModelAdapter: JsonAdapter<IconInfoModel?> =
      moshi.adapter(IconInfoModel::class.java, emptySet(), "iconInfo")

  private val nullableLaunchInfoModelAdapter: JsonAdapter<LaunchInfoModel?> =
      moshi.adapter(LaunchInfoModel::class.java, emptySet(), "launchInfo")

  private val nullableLinkInfoModelAdapter: JsonAdapter<LinkInfoModel?> =
      moshi.adapter(LinkInfoModel::class.java, emptySet(), "linkInfo")

  private val nullableMonitorInfoModelAdapter: JsonAdapter<MonitorInfoModel?> =
      moshi.adapter(MonitorInfoModel::class.java, emptySet(), "monitorInfo")

  private val nullableRecallInfoModelAdapter: JsonAdapter<RecallInfoModel?> =
      moshi.adapter(RecallInfoModel::class.java, emptySet(), "recallInfo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "spaceCode")

  private val nullableTempInfoModelAdapter: JsonAdapter<TempInfoModel?> =
      moshi.adapter(TempInfoModel::class.java, emptySet(), "tempInfo")

  /**
   * The capacity of 35 is the exact length of "GeneratedJsonAdapter(ResourceModel)": 21 for the
   * prefix with its opening parenthesis, 13 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ResourceModel").append(')') }

  /**
   * beginObject throws if the next token does not start an object. Each local is paired with a
   * flag that separates a key given as null from a key that never appeared. Without the flags, an
   * absent key would overwrite the model's constructor value with null.
   */
  override fun fromJson(reader: JsonReader): ResourceModel {
      reader.beginObject()
      var appInfo: AppExInfoModel? = null
      var bannerInfo: BannerInfoModel? = null
      var baseInfo: BaseInfoModel? = null
      var businessInfo: BusinessInfoModel? = null
      var cardInfo: CardInfoModel? = null
      var iconInfo: IconInfoModel? = null
      var launchInfo: LaunchInfoModel? = null
      var linkInfo: LinkInfoModel? = null
      var monitorInfo: MonitorInfoModel? = null
      var recallInfo: RecallInfoModel? = null
      var spaceCode: String? = null
      var tempInfo: TempInfoModel? = null
      var appInfoSet: Boolean = false
      var bannerInfoSet: Boolean = false
      var baseInfoSet: Boolean = false
      var businessInfoSet: Boolean = false
      var cardInfoSet: Boolean = false
      var iconInfoSet: Boolean = false
      var launchInfoSet: Boolean = false
      var linkInfoSet: Boolean = false
      var monitorInfoSet: Boolean = false
      var recallInfoSet: Boolean = false
      var spaceCodeSet: Boolean = false
      var tempInfoSet: Boolean = false
      while (reader.hasNext()) {
        // When the name matches an option, selectName consumes it and returns its index. When
        // nothing matches it returns -1 and leaves the name unread, which is why that branch skips
        // the name before the value. If a key repeats, the later value replaces the earlier one.
        when (reader.selectName(options)) {
          0 -> {
              appInfo = nullableAppExInfoModelAdapter.fromJson(reader)
              appInfoSet = true
            }
          1 -> {
              bannerInfo = nullableBannerInfoModelAdapter.fromJson(reader)
              bannerInfoSet = true
            }
          2 -> {
              baseInfo = nullableBaseInfoModelAdapter.fromJson(reader)
              baseInfoSet = true
            }
          3 -> {
              businessInfo = nullableBusinessInfoModelAdapter.fromJson(reader)
              businessInfoSet = true
            }
          4 -> {
              cardInfo = nullableCardInfoModelAdapter.fromJson(reader)
              cardInfoSet = true
            }
          5 -> {
              iconInfo = nullableIconInfoModelAdapter.fromJson(reader)
              iconInfoSet = true
            }
          6 -> {
              launchInfo = nullableLaunchInfoModelAdapter.fromJson(reader)
              launchInfoSet = true
            }
          7 -> {
              linkInfo = nullableLinkInfoModelAdapter.fromJson(reader)
              linkInfoSet = true
            }
          8 -> {
              monitorInfo = nullableMonitorInfoModelAdapter.fromJson(reader)
              monitorInfoSet = true
            }
          9 -> {
              recallInfo = nullableRecallInfoModelAdapter.fromJson(reader)
              recallInfoSet = true
            }
          10 -> {
              spaceCode = nullableStringAdapter.fromJson(reader)
              spaceCodeSet = true
            }
          11 -> {
              tempInfo = nullableTempInfoModelAdapter.fromJson(reader)
              tempInfoSet = true
            }
          -1 -> {
              reader.skipName()
              reader.skipValue()
            }
        }
      }
      reader.endObject()
      // For example, {"spaceCode":"a","extra":1,"tempInfo":null} sets spaceCode to "a" through
      // branch 10. It skips "extra" through -1, and branch 11 sets tempInfo to null with
      // tempInfoSet true. The other ten properties keep whatever the constructor gave them.
      return ResourceModel().apply {
          if (appInfoSet) {
              this.appInfo = appInfo
          }
          if (bannerInfoSet) {
              this.bannerInfo = bannerInfo
          }
          if (baseInfoSet) {
              this.baseInfo = baseInfo
          }
          if (businessInfoSet) {
              this.businessInfo = businessInfo
          }
          if (cardInfoSet) {
              this.cardInfo = cardInfo
          }
          if (iconInfoSet) {
              this.iconInfo = iconInfo
          }
          if (launchInfoSet) {
              this.launchInfo = launchInfo
          }
          if (linkInfoSet) {
              this.linkInfo = linkInfo
          }
          if (monitorInfoSet) {
              this.monitorInfo = monitorInfo
          }
          if (recallInfoSet) {
              this.recallInfo = recallInfo
          }
          if (spaceCodeSet) {
              this.spaceCode = spaceCode
          }
          if (tempInfoSet) {
              this.tempInfo = tempInfo
          }
        }
    }

  /**
   * A null model is rejected instead of being written as JSON null; callers that may pass null
   * must wrap this adapter in nullSafe(). All twelve names are written in options order. A null
   * property becomes JSON null, or the writer drops it together with its name when it is not
   * serializing nulls.
   */
  override fun toJson(writer: JsonWriter, value_: ResourceModel?) {
      if (value_ == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("appInfo")
      nullableAppExInfoModelAdapter.toJson(writer, value_.appInfo)
      writer.name("bannerInfo")
      nullableBannerInfoModelAdapter.toJson(writer, value_.bannerInfo)
      writer.name("baseInfo")
      nullableBaseInfoModelAdapter.toJson(writer, value_.baseInfo)
      writer.name("businessInfo")
      nullableBusinessInfoModelAdapter.toJson(writer, value_.businessInfo)
      writer.name("cardInfo")
      nullableCardInfoModelAdapter.toJson(writer, value_.cardInfo)
      writer.name("iconInfo")
      nullableIconInfoModelAdapter.toJson(writer, value_.iconInfo)
      writer.name("launchInfo")
      nullableLaunchInfoModelAdapter.toJson(writer, value_.launchInfo)
      writer.name("linkInfo")
      nullableLinkInfoModelAdapter.toJson(writer, value_.linkInfo)
      writer.name("monitorInfo")
      nullableMonitorInfoModelAdapter.toJson(writer, value_.monitorInfo)
      writer.name("recallInfo")
      nullableRecallInfoModelAdapter.toJson(writer, value_.recallInfo)
      writer.name("spaceCode")
      nullableStringAdapter.toJson(writer, value_.spaceCode)
      writer.name("tempInfo")
      nullableTempInfoModelAdapter.toJson(writer, value_.tempInfo)
      writer.endObject()
    }
}
