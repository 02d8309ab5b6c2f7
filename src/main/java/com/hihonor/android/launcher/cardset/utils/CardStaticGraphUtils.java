/*
 * Builds the static-image cards shown in the card set stack and handles taps on them. A banner
 * item gets an inflated image layout whose picture is decoded on the offload executor and then set
 * on the main executor, either from the bundled local banner drawable or from a cover file path.
 * createStackItemStaticGraph wraps that view in a CardSetStackItemView and StackItem, while
 * getBannerItemView returns the bare view. Both attach clickBannerItem, which opens the service
 * center, runs the download-or-recall flow, or performs the booth click and reporting off the
 * caller's thread. The JS card variant loads a preview URI with Glide and, when tapped, asks
 * WisdomCardSetManager to swap in the JS card.
 */
package com.hihonor.android.launcher.cardset.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.android.launcher3.util.Executors;
import com.bumptech.glide.Glide;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.R;
import com.hihonor.android.launcher.cardset.WisdomCardSetManager;
import com.hihonor.android.launcher.cardset.loadcardstackdata.CardSetReportData;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.BaseCardItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardset.model.LinkInfoResult;
import com.hihonor.android.launcher.cardset.view.CardSetStackItemView;
import com.hihonor.android.launcher.recommend.CardRecoverManager;
import com.hihonor.hos.api.appdownload.callback.IDownOrRecallCallback;
import com.hihonor.plugin.launcher.card.ICardRecoverManager;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import java.util.Locale;
import java.util.Optional;

/**
 * 卡片集静态图工具类
 */
public class CardStaticGraphUtils {
    public static final String TAG = "CardStaticGraphUtils";

    /**
     * 创造StackItem的静态图对象
     *
     * @param bannerItem 指向的可打开对象
     * @return StackItem 静态图对象
     */
    public static StackItem createStackItemStaticGraph(BaseBannerItem bannerItem) {
        // Returns null instead of a StackItem when there is no banner or no running Launcher, so
        // callers must null-check the result.
        if (bannerItem == null) {
            return null;
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return null;
        }
        // Inflated with a null parent, so the root gets no layout params from a container.
        ViewGroup cardView = (ViewGroup) launcher.getLayoutInflater().inflate(R.layout.card_set_staic_image_layout,
                null);
        HwImageView imageView = cardView.findViewById(R.id.cardset_static_image);
        // A tap anywhere on the card root, not just on the image, goes to clickBannerItem with
        // this banner.
        cardView.setOnClickListener(v -> clickBannerItem(bannerItem));
        // Wraps the layout so it can sit in the stack, marks it as a base card and attaches the
        // banner as its card info.
        CardSetStackItemView view = new CardSetStackItemView(cardView, 0);
        view.setBaseCard(true);
        view.setCardInfo(bannerItem);
        Resources resources = launcher.getResources();
        // This check comes after inflation and listener setup, so a null here discards the view
        // already built.
        if (resources == null) {
            return null;
        }
        String bannerName;
        // Items whose from-type is "local_picture" show the bundled drawable with a fixed
        // localized name and share the view id "localStaticGraphId"; all other items use the
        // banner's cover file and name.
        if (TextUtils.equals("local_picture", bannerItem.getFromType())) {
            bannerName = resources.getString(R.string.cardset_local_port_card_name);
            createStaticBitmap(imageView);
            view.setHnStackViewItemViewId("localStaticGraphId");
        } else {
            if (bannerItem.getBannerBaseInfo() != null) {
                createStaticBitmapFromFile(imageView, bannerItem.getBannerBaseInfo().getCoverPicUrl());
                bannerName = bannerItem.getBannerBaseInfo().getBannerName();
            } else {
                // Without base info no image is loaded, and the empty name falls back to the
                // default string below.
                bannerName = "";
            }
            String cardId = bannerItem.getCardId();
            // The stack item id is the card id, or the resource's unique id when the card id is
            // null or empty.
            if (TextUtils.isEmpty(cardId)) {
                view.setHnStackViewItemViewId(bannerItem.getResource().getBaseInfo().getUniqueId());
            } else {
                view.setHnStackViewItemViewId(cardId);
            }
        }
        // Example: a null or empty banner name becomes admap_default_name, which is then inserted
        // into the banner_content_desc_title template as the image's accessibility text.
        String bannerNameContext = TextUtils.isEmpty(bannerName) ? resources.getString(R.string.admap_default_name)
                : bannerName;
        // Locale.ROOT makes the formatting independent of the device locale, while the template
        // itself still comes from localized resources.
        String contentDescription = String.format(Locale.ROOT, resources.getString(R.string.banner_content_desc_title),
                bannerNameContext);
        imageView.setContentDescription(contentDescription);
        return new StackItem(view);
    }

    /**
     * 获取BannerItem的View
     *
     * @param bannerItem 指向的可打开对象
     * @return ViewGroup 静态图对象
     */
    public static Optional<ViewGroup> getBannerItemView(BaseBannerItem bannerItem) {
        // Builds the same view as createStackItemStaticGraph, without the stack wrapper or item
        // id; a missing banner, launcher or resources gives Optional.empty().
        if (bannerItem == null) {
            return Optional.empty();
        }
        Launcher launcher = Launcher.getLauncher();
        if (launcher == null) {
            return Optional.empty();
        }
        ViewGroup cardView = (ViewGroup) launcher.getLayoutInflater().inflate(R.layout.card_set_staic_image_layout,
                null);
        HwImageView imageView = cardView.findViewById(R.id.cardset_static_image);
        cardView.setOnClickListener(v -> clickBannerItem(bannerItem));
        // Starts empty so that a non-local banner without base info falls back to the default
        // name.
        String bannerName = "";
        Resources resources = launcher.getResources();
        if (resources == null) {
            return Optional.empty();
        }
        if (TextUtils.equals("local_picture", bannerItem.getFromType())) {
            bannerName = resources.getString(R.string.cardset_local_port_card_name);
            createStaticBitmap(imageView);
        } else {
            if (bannerItem.getBannerBaseInfo() != null) {
                bannerName = bannerItem.getBannerBaseInfo().getBannerName();
                createStaticBitmapFromFile(imageView, bannerItem.getBannerBaseInfo().getCoverPicUrl());
            }
        }
        String bannerNameContext = TextUtils.isEmpty(bannerName) ? resources.getString(R.string.admap_default_name)
            : bannerName;
        String contentDescription = String.format(Locale.ROOT, resources.getString(R.string.banner_content_desc_title),
            bannerNameContext);
        imageView.setContentDescription(contentDescription);
        return Optional.of(cardView);
    }

    /**
     * 创造jscard的静态图，点击后替换为jscard
     *
     * @param iBaseCardSetItem 指向的可打开对象
     * @return StackItem 静态图对象
     */
    public static StackItem createStaticItemByJsCardItem(IBaseCardSetItem iBaseCardSetItem) {
        // Only BaseCardItem instances are handled; null or any other IBaseCardSetItem returns
        // null.
        if (iBaseCardSetItem == null) {
            return null;
        }

        if (!(iBaseCardSetItem instanceof BaseCardItem)) {
            return null;
        }

        BaseCardItem cardItem = (BaseCardItem) iBaseCardSetItem;
        ViewGroup cardView = (ViewGroup) Launcher.getLauncher().getLayoutInflater().inflate(
                R.layout.card_set_staic_image_layout, null);
        // The tap opens nothing itself; it requests the replacement first and only then clears the
        // first-load flag.
        cardView.setOnClickListener(v -> {
            //用jscard替换静态图
            WisdomCardSetManager.instance().replaceStaticImageItemToJsCardItem();
            //标记jscard已不是首次加载
            WisdomCardSetManager.instance().setIsFirstLoadJsCardItem(false);
        });
        HwImageView imageView = cardView.findViewById(R.id.cardset_static_image);
        // Glide is bound to the application instead of the activity, and the request is posted to
        // the main executor, so the preview can appear after this method has returned.
        LauncherApplication activeInstance = LauncherApplication.getActiveInstance();
        Executors.MAIN_EXECUTOR.execute(()->Glide.with(activeInstance).load(cardItem.getCard().getPreviewUri())
                .into(imageView));

        CardSetStackItemView view = new CardSetStackItemView(cardView, 0);
        view.setBaseCard(true);
        view.setCardInfo(cardItem);
        // Uses the card's own id as the stack item id, with no fallback like the one banners have.
        view.setHnStackViewItemViewId(cardItem.getCard().getCardId());
        return new StackItem(view);
    }

    /**
     * 创造静态图方法
     *
     * @param viewImage 指向的ImageView
     * @param path 获取的路径
     */
    public static void createStaticBitmapFromFile(HwImageView viewImage, String path) {
        // Decoding runs on the offload executor to keep file IO off the caller's thread; the
        // bitmap is then handed to the main executor because views must be updated on the UI
        // thread.
        Executors.OFFLOAD_EXECUTOR.execute(
                () -> {
                    Bitmap tempBitmap;
                    try {
                        // decodeFile returns null for a missing or undecodable file rather than
                        // throwing, and that null is dropped on the main thread.
                        tempBitmap = BitmapFactory.decodeFile(path);
                    } catch (Exception e) {
                        Logger.err(TAG, "decode error");
                        return;
                    }
                    Executors.MAIN_EXECUTOR.execute(
                            () -> {
                                // A null view or bitmap leaves the image as it was; an empty path
                                // also skips setting the bitmap.
                                if (viewImage == null || tempBitmap == null) {
                                    return;
                                }
                                if (!TextUtils.isEmpty(path)) {
                                    viewImage.setImageBitmap(tempBitmap);
                                }
                            }
                    );
                });
    }

    /**
     * 创造静态图方法
     * 创造静态图
     *
     * @param viewImage 指向的ImageView
     */
    public static void createStaticBitmap(HwImageView viewImage) {
        // Same two-executor pattern as createStaticBitmapFromFile, but the source is the bundled
        // local banner drawable.
        Executors.OFFLOAD_EXECUTOR.execute(
                () -> {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // inScaled false decodes at the drawable's own pixel size with no density
                    // scaling, and RGB_565 requests two bytes per pixel and no alpha, half the
                    // memory of ARGB_8888.
                    opts.inScaled = false;
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap tempBitmap =
                        BitmapFactory.decodeResource(Launcher.getLauncher().
                            getResources(), R.drawable.local_card_banner_new, opts);
                    Executors.MAIN_EXECUTOR.execute(
                            () -> {
                                if (viewImage == null || tempBitmap == null) {
                                    return;
                                }
                                viewImage.setImageBitmap(tempBitmap);
                            }
                    );
                });
    }

    /**
     * Dispatches a banner tap: local pictures open the service center with the card-set trigger,
     * download-or-recall resources go through the ability check, and every other resource is
     * clicked and reported on the offload executor.
     */
    public static void clickBannerItem(BaseBannerItem baseBannerItem) {
        if (baseBannerItem == null) {
            Logger.info(TAG, "click banner item is null");
            return;
        }
        if (TextUtils.equals("local_picture", baseBannerItem.getFromType())) {
            CardRecoverManager.getInstance().startServiceCenter(null, null,
                ICardRecoverManager.TriggerFrom.FROM_CARD_SET);
        } else {
            if (OperationResourceUtil.isRecallOrDownload(baseBannerItem.getResource())) {
                // The ability code picks the branch: 200 opens the download or recall page, 20026
                // shows a toast and reports, and any other code is logged and reported.
                int checkAppDownOrRecallAbility = baseBannerItem.getResource().checkAppDownOrRecallAbility();
                int i = 200;
                if (checkAppDownOrRecallAbility == i) {
                    baseBannerItem.getResource().openAppDownOrRecallPage(new IDownOrRecallCallback() {
                        @Override
                        public void onResult(@Nullable Integer code, @Nullable String message, @Nullable String extra) {
                            // The page result is only logged; this branch sends no report.
                            Logger.info("open result " + code + "," + message);
                        }
                    });
                } else if (checkAppDownOrRecallAbility == 20026) {
                    Logger.info(TAG, "recall card app is installed");
                    LauncherApplication.showToast(R.string.cardset_recall_card_onclick_report, 0);
                    // The ability code is reported as a string together with the resource.
                    CardSetReportData.reportSupportDownloadOrRecall(baseBannerItem.getResource(),
                            String.valueOf(checkAppDownOrRecallAbility));
                } else {
                    Logger.info(TAG, "click recall or download error, code = " + checkAppDownOrRecallAbility);
                    CardSetReportData.reportSupportDownloadOrRecall(baseBannerItem.getResource(),
                            String.valueOf(checkAppDownOrRecallAbility));
                }
            } else {
                // The booth click and both reports run off the caller's thread; the click result
                // supplies the distribution package and landing page for the click event.
                Executors.OFFLOAD_EXECUTOR.post(new Runnable() {
                    @Override
                    public void run() {
                        LinkInfoResult click = BoothClickUtil.click(Launcher.getLauncher(), baseBannerItem.getResource());
                        CardSetReportData.getInstance()
                                .reportCardClickEvent(baseBannerItem.getResource(),
                                        Boolean.TRUE, click.getDistPkg(), click.getLandingPage());
                        CardSetReportData.reportBannerClick(baseBannerItem.getResource(), click);
                    }
                });
            }
        }
    }
}
