/*
 * Turns card layout data into a list of CardItemModel rows for a card list, then builds each row's
 * card preview views on a private background looper. getPreviewData picks a layout source by
 * device state: the fold and pad paths parse a resource, swap out cards that cannot load, and pack
 * the rest into rows no wider than a column limit; the phone path reads one or two cards per
 * entry. loadHostView must be called after the adapter holds those rows: it queues one staggered
 * message per row, and each row's build ends in adapter notifications. Once the last position is
 * notified, the looper thread is stopped.
 */
package com.hihonor.android.launcher.cardstyle.customize;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.android.launcher3.util.Executors;
import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.cardstyle.CardstyleHolders;
import com.hihonor.android.launcher.cardstyle.cardpreview.NetWorkHelper;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.AppInfoExtUtils;
import com.hihonor.android.launcher.cardstyle.cardpreview.model.CardInfoExt;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeUtils.ComponentModel;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeUtils.XmlParseModel;
import com.hihonor.android.launcher.cardstyle.customize.CardCustomizeUtils.XmlParseModel2;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.utils.CardstyleUtils;
import com.hihonor.android.launcher.cardstyle.utils.IconUtils;
import com.hihonor.android.launcher.cardstyle.utils.ResUtils;
import com.hihonor.android.launcher.cardstyle.view.AppCardRootView;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.android.launcher.pdk.IPlugin.IChecker;
import com.hihonor.android.launcher.pdk.pluginmanager.PluginManager;
import com.hihonor.android.launcher.utils.RoPropConstant;
import com.hihonor.android.launcher.utils.system.VersionUtil;
import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Get card list datas handler
 *
 */
public class CardListDatasHandler {
    // Resource ids of the card layout xml data for fold and pad modes
    private static final int XML_FOLD_RES_ID = 2132017172;
    private static final int XML_PAD_LANDSCAPE_RES_ID = 2132017174;
    private static final int XML_PAD_PORTRAIT_RES_ID = 2132017176;
    /**
     * Column capacities passed to getFinalXmlPareData as maxColumn; card sizes in a packed row are
     * summed against these.
     */
    private static final int VALUE_MAX_COLUMN_FOLD = 3;
    public static final int VALUE_MAX_COLUMN_PAD_LANDSCAPE = 5;
    public static final int VALUE_MAX_COLUMN_PAD_PORTRAIT = 3;
    private static final String TAG = "CardListDatasHandler";
    /**
     * Message code for building one row's host views on mLoadHt; it is the only code handleMessage
     * acts on.
     */
    private static final int MSG_BUILD_HOSTVIEW = 1;
    private final Context mContext;
    /**
     * Started in the constructor and quit by clearAndQuitHandler; the class never restarts it.
     */
    private final HandlerThread mLoadHt;
    private final Handler mLoadHandler;
    /**
     * Adapter from the most recent loadHostView call; the build callbacks read it when they
     * notify, so it is replaced for every load.
     */
    private CardRecyclerViewAdapter mAdapter;

    /**
     * Row count from the most recent loadHostView; notifyItemChanged treats position mLoadCount -
     * 1 as the end of loading.
     */
    private int mLoadCount;
    // Default set delay time: 120ms
    private float delayDuration = 120;

    /**
     * Runs the animation parameter lookup and starts the loader thread, so each instance owns one
     * running HandlerThread until clearAndQuitHandler is called.
     */
    public CardListDatasHandler(Context context) {
        mContext = context;
        try {
            // A null parameter falls back to 120 through Optional; on ParameterInvalidException
            // the field keeps its 120 initializer, so the delay is 120 in both failure cases.
            delayDuration = Optional.ofNullable((Float) new AnimScene(mContext,
                            "anim_launcher_card_list_fragment_loading")
                            .getParameter("cardListFragment",
                                    "loading",
                                    "delay",
                                    AnimScene.TypeValue.TYPE_FLOAT))
                    .orElse(120f);
        } catch (ParameterInvalidException e) {
            Logger.err(TAG, "getParameter exception:", e);
        }
        mLoadHt = new HandlerThread(TAG);
        mLoadHt.start();
        // handleMessage runs on mLoadHt, so buildAndUpdateHostView and the blocking
        // getWidgetAppInfo calls inside it stay off the main thread.
        mLoadHandler = new Handler(mLoadHt.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MSG_BUILD_HOSTVIEW) {
                    Object object = msg.obj;
                    if (object instanceof CardItemModel) {
                        buildAndUpdateHostView((CardItemModel) object);
                    }
                }
            }
        };
    }

    /**
     * loadHostView
     */
    public void loadHostView(
            CardRecyclerViewAdapter adapter, List<CardItemModel> datas) {
        // With null data the adapter and mLoadCount keep their previous values and no message is
        // sent.
        if (datas == null) {
            Logger.err(TAG, "loadHostView datas is null");
            return;
        }

        mAdapter = adapter;
        mLoadCount = datas.size();
        for (int i = 0; i < mLoadCount; i++) {
            CardItemModel model = datas.get(i);
            Message msg = Message.obtain();
            msg.what = MSG_BUILD_HOSTVIEW;
            msg.obj = model;
            // Row i is delayed by i times the truncated delay, so rows start one after another;
            // with a delay of 120.7, row 3 is sent after 3 × 120 = 360 ms. The local name shadows
            // the field, so this.delayDuration is needed.
            long delayDuration =
                    i * ((long) this.delayDuration);
            mLoadHandler.sendMessageDelayed(msg, delayDuration);
        }
    }

    /**
     * Chooses the build path from model.style: style 1 builds mSub1 only, style 2 builds mSub1 and
     * mSub2, and style 7 builds every entry in foldAndPadSubModels. Each path notifies the row
     * once its views are done. Any other style only logs.
     */
    private void buildAndUpdateHostView(CardItemModel model) {
        // The single card is complete when its one preview arrives, so the callback notifies with
        // no other check.
        if (model.style == 1) {
            buildHostView(
                    model,
                    model.mSub1.providerInfo.provider,
                    true,
                    msg -> {
                        notifyItemChanged(mAdapter, model.position);
                        return true;
                    });
        } else if (model.style == 2) {
            // Each side's callback stores its own root view before it checks the other side, so
            // the side that finishes second finds both views set and sends the notify.
            buildHostView(
                    model,
                    model.mSub1.providerInfo.provider,
                    true,
                    msg -> {
                        if (model.mSub2 != null && model.mSub2.appCardRootView != null) {
                            notifyItemChanged(mAdapter, model.position);
                        }
                        return true;
                    });
            buildHostView(
                    model,
                    model.mSub2.providerInfo.provider,
                    false,
                    msg -> {
                        if (model.mSub1 != null && model.mSub1.appCardRootView != null) {
                            notifyItemChanged(mAdapter, model.position);
                        }
                        return true;
                    });
        } else if (model.style == 7) {
            // hasRootViewSize counts finished subs: it is raised here for subs with no provider
            // and in buildHostView's callback for built ones. The row is notified when the count
            // reaches the list size.
            for (CardItemModel.Sub sub : model.foldAndPadSubModels) {
                // A sub with no provider cannot be built, so it is counted as done at once;
                // without this the count could never reach the list size.
                if (sub.providerInfo == null) {
                    model.hasRootViewSize++;
                    continue;
                }
                buildHostView(
                        model,
                        sub,
                        msg -> {
                            // all of this card style host view has build finish
                            if (model.foldAndPadSubModels.size() == model.hasRootViewSize) {
                                notifyItemChanged(mAdapter, model.position);
                            }
                            return true;
                        });
            }
        } else {
            Logger.info(TAG, "buildAndUpdateHostView style match failed.");
        }
        // Posted on every call, whatever the style, so the row is redrawn even when no preview
        // callback fires; for the last row this post can itself trigger clearAndQuitHandler.
        Executors.MAIN_EXECUTOR.execute(() -> notifyItemChanged(mAdapter, model.position));
    }

    /**
     * Fills the app info for the left (mSub1) or right (mSub2) side with a blocking fetch, then
     * asks the preview manager to build the card view. The callback stores the host view on the
     * same side and then runs the given callback with a null message.
     */
    private void buildHostView(
            CardItemModel model,
            ComponentName provider,
            boolean isLeft,
            Handler.Callback callback) {
        if (isLeft) {
            model.mSub1.appInfo = getWidgetAppInfo(model.mSub1.packageName);
        } else {
            model.mSub2.appInfo = getWidgetAppInfo(model.mSub2.packageName);
        }
        // The provider ComponentName is turned into the CardInfoExt that createPreviewView needs
        // to build this card.
        CardInfoExt cardInfoExt = AppInfoExtUtils.constructCardInfoExt(provider);
        CardstyleHolders.getCardPreviewViewMgr()
                .createPreviewView(
                        model,
                        cardInfoExt,
                        (input, info, appCardRootViewExt) -> {
                            // Results whose input is not a CardItemModel are dropped, so the
                            // completion callback does not run for them.
                            if (input instanceof CardItemModel) {
                                AppCardRootView appCardRootView =
                                        appCardRootViewExt.getHostView();
                                CardItemModel model1 = (CardItemModel) input;
                                if (isLeft) {
                                    model1.mSub1.appCardRootView = appCardRootView;
                                } else {
                                    model1.mSub2.appCardRootView = appCardRootView;
                                }
                                callback.handleMessage(null);
                            }
                        });
    }

    /**
     * Variant for style 7 rows that works on one Sub directly. It raises the row's hasRootViewSize
     * before storing the view, so the completion callback sees this sub counted.
     */
    private void buildHostView(
            CardItemModel model, CardItemModel.Sub sub, Handler.Callback callback) {
        // Blocks on getWidgetAppInfo, so subs of the same row are fetched one after another on the
        // loader thread.
        sub.appInfo = getWidgetAppInfo(sub.packageName);
        CardInfoExt cardInfoExt = AppInfoExtUtils.constructCardInfoExt(sub.providerInfo.provider);
        CardstyleHolders.getCardPreviewViewMgr()
                .createPreviewView(
                        model,
                        cardInfoExt,
                        (input, info, appCardRootViewExt) -> {
                            if (input instanceof CardItemModel) {
                                CardItemModel model1 = (CardItemModel) input;
                                // Raised on the model passed back as input, which is the same
                                // model passed to createPreviewView, so the count the callback
                                // compares against includes this sub.
                                model1.hasRootViewSize++;
                                AppCardRootView appCardRootView =
                                        appCardRootViewExt.getHostView();
                                sub.appCardRootView = appCardRootView;
                                callback.handleMessage(null);
                            }
                        });
    }

    /**
     * A null adapter is logged and skipped, and then the last-position check never runs for that
     * call.
     */
    private void notifyItemChanged(CardRecyclerViewAdapter adapter, int position) {
        if (adapter == null) {
            Logger.err(TAG, "Adapter is null at position:" + position);
            return;
        }
        adapter.notifyItemChanged(position);
        // Reaching the last position drops all queued row builds and quits the looper; with 5 rows
        // this happens when position 4 is notified, even if earlier rows are still pending.
        if (position == mLoadCount - 1) {
            clearAndQuitHandler();
        }
    }

    /**
     * Get app card preview datas
     */
    public List<CardItemModel> getPreviewData() {
        // All three branches use this package-to-providers map; a card is only shown when a
        // provider here matches its class name and size.
        Map<String, List<WidgetCardProviderInfo>> widgetCardProviders =
                CardstyleHolders.getSystemWidgetCardMgr().getWidgetCardProviders();
        List<CardItemModel> datas = new ArrayList<>();
        // Foldables in the full state use the fold resource with 3 columns; tablets use the
        // landscape resource with 5 columns or the portrait resource with 3. All other devices use
        // the phone XML path below.
        if (CardstyleUtils.isFoldableFullState()) {
            List<XmlParseModel2> xmlModels = getFinalXmlPareData(
                    widgetCardProviders, XML_FOLD_RES_ID, VALUE_MAX_COLUMN_FOLD);
            datas = buildCardItems(xmlModels, widgetCardProviders);
        } else if (RoPropConstant.IS_TABLET) {
            List<XmlParseModel2> xmlModels;
            if (LauncherApplication.isScreenLandscape(mContext)) {
                xmlModels = getFinalXmlPareData(
                        widgetCardProviders, XML_PAD_LANDSCAPE_RES_ID, VALUE_MAX_COLUMN_PAD_LANDSCAPE);
            } else {
                xmlModels = getFinalXmlPareData(
                        widgetCardProviders, XML_PAD_PORTRAIT_RES_ID, VALUE_MAX_COLUMN_PAD_PORTRAIT);
            }
            datas = buildCardItems(xmlModels, widgetCardProviders);
        } else {
            // Phone path: each parsed entry describes one row with up to two cards, read from the
            // "1" fields for the left card and the "2" fields for the right.
            List<XmlParseModel> xmlModels =
                    CardCustomizeUtils.parseXmlDatas(mContext);
            for (XmlParseModel xmlModel : xmlModels) {
                CardItemModel item = new CardItemModel();
                int style = xmlModel.style;
                if (style == 1) {
                    initItemModel(widgetCardProviders, xmlModel, item, true);
                    // initItemModel leaves mSub1 null when no provider matches or the card is not
                    // supported, so such rows are dropped rather than shown empty.
                    if (item.mSub1 == null) {
                        continue;
                    }
                } else if (style == 2) {
                    initItemModel(widgetCardProviders, xmlModel, item, true);
                    initItemModel(widgetCardProviders, xmlModel, item, false);
                    // A two-card row needs both sides; if either card is missing, the whole row is
                    // skipped.
                    if (item.mSub1 == null || item.mSub2 == null) {
                        continue;
                    }
                } else {
                    // Rows with other style values are still added below, with no subs filled in.
                    Logger.info(TAG, "getPreviewData style match failed.");
                }
                item.style = xmlModel.style;
                // position is set from the list size before the add, so kept rows get positions 0,
                // 1, 2… even when parsed entries are skipped.
                item.position = datas.size();
                datas.add(item);
            }
        }
        Logger.info(TAG, "getPreviewData dataSize=" + datas.size());
        return datas;
    }

    /**
     * Turns each packed row into a style 7 CardItemModel. Each component is resolved to the
     * provider with the same size and class name, and each match becomes a Sub without an icon.
     */
    private List<CardItemModel> buildCardItems(List<XmlParseModel2> xmlModels,
            Map<String, List<WidgetCardProviderInfo>> widgetCardProviders) {
        List<CardItemModel> itemDatas = new ArrayList<>();
        for (XmlParseModel2 model : xmlModels) {
            CardItemModel itemModel = new CardItemModel();
            // The item is added before its components are resolved, so a row whose cards all fail
            // to match is still listed, with an empty foldAndPadSubModels.
            itemModel.style = model.style;
            itemModel.position = itemDatas.size();
            itemDatas.add(itemModel);
            for (ComponentModel cModel : model.componentModels) {
                String packageName = cModel.packageName;
                // The immersion card class is listed under the assistant package in the provider
                // map, so the lookup must use that package name.
                if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                        .equals(cModel.className)) {
                    packageName = "com.hihonor.assistant";
                }
                List<WidgetCardProviderInfo> infos = widgetCardProviders.get(packageName);
                if (infos == null || infos.isEmpty()) {
                    Logger.err(TAG, "buildCardItemsForFold infos is null or empty");
                    continue;
                }
                WidgetCardProviderInfo targetInfo = null;
                // The first provider with the same size and class name wins; if none matches, the
                // component is left out of the row.
                for (WidgetCardProviderInfo info : infos) {
                    if (info.getCardSize() == cModel.cardSize
                            && cModel.className.equals(info.provider.getClassName())) {
                        targetInfo = info;
                        break;
                    }
                }
                if (targetInfo != null) {
                    CardItemModel.Sub sub =
                            CardItemModel.Sub.build(
                                    cModel.cardSize,
                                    packageName,
                                    CardCustomizeHelper.getCardTitle(targetInfo, packageName, mContext),
                                    ResUtils.getString(
                                            packageName, targetInfo.getCardDescriptionResId()),
                                    targetInfo,
                                    null);
                    itemModel.foldAndPadSubModels.add(sub);
                }
            }
        }
        return itemDatas;
    }

    /**
     * Fills mSub1 (isLeft) or mSub2 from the matching provider, adding title, description and
     * icon. If any argument is null, the card is unsupported, or nothing matches, the target sub
     * stays unset.
     */
    private void initItemModel(Map<String, List<WidgetCardProviderInfo>> widgetCardProviders,
                               XmlParseModel xmlModel, CardItemModel itemModel, boolean isLeft) {
        if (widgetCardProviders == null || xmlModel == null || itemModel == null) {
            Logger.err(TAG, "initItemModel params null");
            return;
        }
        String className = xmlModel.className1;
        String packageName = xmlModel.packageName1;
        int cardSize = xmlModel.cardSize1;
        if (!isLeft) {
            className = xmlModel.className2;
            packageName = xmlModel.packageName2;
            cardSize = xmlModel.cardSize2;
        }
        // The immersion card is skipped when the plugin checker reports it unsupported; with no
        // checker present, orElse(false) keeps it.
        if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider".equals(className)) {
            boolean isNotSupportYoYoCard = PluginManager.getChecker()
                    .map(IChecker::isNotSupportYOYOCard).orElse(false);
            Logger.info(TAG, "initItemModel, isNotSupportYoYoCard = " + isNotSupportYoYoCard + ", isSubUserOrPrivateSpace = " + CardstyleUtils.isSubUserOrPrivateSpace());
            if (isNotSupportYoYoCard) {
                return;
            }
            // the immersion card is provided by the assistant package
            packageName = "com.hihonor.assistant";
        }
        List<WidgetCardProviderInfo> infos = widgetCardProviders.get(packageName);
        if (infos != null && !infos.isEmpty()) {
            // The loop does not stop at a match, so if several providers share the size and class
            // name, the last one decides the sub.
            for (WidgetCardProviderInfo info : infos) {
                if (cardSize == info.getCardSize() && className.equals(info.provider.getClassName())) {
                    String cardTitle = CardCustomizeHelper.getCardTitle(info, packageName, mContext);
                    String description = ResUtils.getString(packageName, info.getCardDescriptionResId());
                    // For the contacts package the icon is read for a named activity component;
                    // every other package is looked up by package name alone.
                    Drawable icon = "com.hihonor.contacts".equals(packageName) ?
                            IconUtils.getIcon(new ComponentName(packageName,
                                    "com.android.contacts.activities.PeopleActivity"))
                            : IconUtils.getIcon(packageName);
                    if (isLeft) {
                        itemModel.mSub1 =
                                CardItemModel.Sub.build(
                                        cardSize,
                                        packageName,
                                        cardTitle,
                                        description,
                                        info,
                                        icon);
                    } else {
                        itemModel.mSub2 =
                                CardItemModel.Sub.build(
                                        cardSize,
                                        packageName,
                                        cardTitle,
                                        description,
                                        info,
                                        icon);
                    }
                }
            }
        }
    }

    /**
     * First pass over the parsed components: it marks which ones cannot load, by setting isCanLoad
     * to false, and collects the package names they use. The replacement code later uses this set
     * to avoid picking a package already in the layout.
     */
    private Set<String> getAllXmlPackages(
            List<ComponentModel> componentModels,
            Map<String, List<WidgetCardProviderInfo>> widgetCardProviders) {
        Set<String> pkgNames = new HashSet<>();
        for (ComponentModel componentModel : componentModels) {
            String packageName = componentModel.packageName;
            if ("com.hihonor.android.totemweather.widget.honorimmersion.HonorImmersionProvider"
                    .equals(componentModel.className)) {
                // When VersionUtil.isOversea() is true, the immersion card is marked unloadable
                // and its package is not added to the set.
                if (VersionUtil.isOversea()) {
                    // the immersion card is not loaded on the oversea version
                    componentModel.isCanLoad = false;
                    continue;
                } else {
                    packageName = "com.hihonor.assistant";
                }
            }
            pkgNames.add(packageName);
            List<WidgetCardProviderInfo> infos = widgetCardProviders.get(packageName);
            // The checker is queried for every component, but its answer only matters for the
            // assistant package.
            boolean isNotSupportYoYoCard = PluginManager.getChecker()
                    .map(IChecker::isNotSupportYOYOCard).orElse(false);
            boolean isAssistantAndNotSupportYoYoCard =
                    "com.hihonor.assistant".equals(packageName) && isNotSupportYoYoCard;
            Logger.info(TAG, "getAllXmlPackages, isNotSupportYoYoCard = " + isNotSupportYoYoCard
                    + ", isSubUserOrPrivateSpace = " + CardstyleUtils.isSubUserOrPrivateSpace());
            // A component with no providers for its package, or an assistant card the checker
            // rejects, is marked unloadable; isCanLoad is never set back to true here.
            if (infos == null || infos.isEmpty() || isAssistantAndNotSupportYoYoCard) {
                componentModel.isCanLoad = false;
            }
        }
        return pkgNames;
    }

    /**
     * Builds a new list in which each unloadable component is replaced by a card of the same size.
     * It tries, in order: an assistant card for contacts on Wi-Fi-only devices, a later loadable
     * card from the same list, and then a provider from a package outside the layout. A slot with
     * no replacement is dropped.
     */
    private List<ComponentModel> resortList(
            List<ComponentModel> componentModels,
            Set<String> allParsePkgs,
            Map<String, List<WidgetCardProviderInfo>> widgetCardProviders) {
        List<ComponentModel> newModels = new ArrayList<>();
        int size = componentModels.size();
        for (int i = 0; i < size; i++) {
            ComponentModel model = componentModels.get(i);
            // Loadable components keep their place and order.
            if (model.isCanLoad) {
                newModels.add(model);
            } else {
                ComponentModel curModel = null;
                // on wifi-only devices the contacts card is replaced by a same size assistant card
                if (NetWorkHelper.getInstance(LauncherApplication.getActiveInstance()).isWifiOnly() &&
                        allParsePkgs.contains("com.hihonor.contacts")) {
                    // The replacement must come from the assistant package and have the same size;
                    // findSameSizeCard adds its package to the set, so it is not picked again.
                    if (model.packageName.equals("com.hihonor.contacts")) {
                        WidgetCardProviderInfo item = findSameSizeCard(widgetCardProviders, allParsePkgs,
                                "com.hihonor.assistant", model.cardSize);
                        if (item != null) {
                            curModel = new ComponentModel(item.provider, item.getCardSize());
                            newModels.add(curModel);
                            continue;
                        }
                    }
                }
                // look for the same size of in-next cards
                if (i < size - 1) {
                    // A later loadable card of the same size is moved up into this slot. Marking
                    // it unloadable means that, when the loop reaches its index, that slot is
                    // replaced in turn. For example, with sizes [2(no), 1, 2], the third card
                    // fills slot 0 and slot 2 then seeks another size-2 card.
                    for (int j = i + 1; j < size; j++) {
                        ComponentModel nextModel = componentModels.get(j);
                        if (model.cardSize == nextModel.cardSize && nextModel.isCanLoad) {
                            curModel = nextModel;
                            curModel.isCanLoad = false; // exclude reuse
                            break;
                        }
                    }
                }
                // Last resort: a provider of the same size from a package not yet in the set,
                // which findNextSameSizeCard then adds to the set.
                if (curModel == null) {
                    WidgetCardProviderInfo info =
                            findNextSameSizeCard(widgetCardProviders, allParsePkgs, model.cardSize);
                    if (info != null) {
                        curModel = new ComponentModel(info.provider, info.getCardSize());
                    }
                }

                if (curModel != null) {
                    newModels.add(curModel);
                }
            }
        }
        return newModels;
    }

    /**
     * Parses the layout resource, marks and replaces unloadable cards, then packs the components
     * in order into rows whose sizes are summed against maxColumn. Components are taken from
     * componentModels as they are placed, and any open row is closed at the end.
     */
    private List<XmlParseModel2> getFinalXmlPareData(
            Map<String, List<WidgetCardProviderInfo>> widgetCardProviders,
            int xmlResId, int maxColumn) {
        List<ComponentModel> componentModels = CardCustomizeUtils.parseXmlDatas(mContext, xmlResId);
        Set<String> allXmlPkgs = getAllXmlPackages(componentModels, widgetCardProviders);
        // Replace the cards that cannot be loaded
        componentModels = resortList(componentModels, allXmlPkgs, widgetCardProviders);

        // models is the row being filled and modelSize is the running sum of its sizes.
        List<XmlParseModel2> finalModels = new ArrayList<>();
        List<ComponentModel> models = new ArrayList<>();
        int modelSize = 0;
        Iterator<ComponentModel> iterator = componentModels.iterator();
        ComponentModel cardInfo;
        // The outer loop always runs once: the inner loop uses up the iterator, and then the
        // leftover row is added and the loop breaks.
        while (true) {
            while (iterator.hasNext()) {
                cardInfo = iterator.next();
                // The first card of a row is always taken, and modelSize restarts from its size,
                // whatever was left from the previous row.
                if (models.isEmpty()) {
                    iterator.remove();
                    models.add(cardInfo);
                    modelSize = cardInfo.cardSize;
                } else {
                    // With maxColumn 3 and sizes [1, 1, 1], the sum goes 1, 2, 3, and the third
                    // card closes the row [1, 1, 1] through the equality branch.
                    modelSize += cardInfo.cardSize;
                    if (modelSize < maxColumn) {
                        iterator.remove();
                        models.add(cardInfo);
                    } else {
                        // An exact fill closes the row. modelSize is not reset here because the
                        // next card sees an empty row and resets it.
                        if (modelSize == maxColumn) {
                            iterator.remove();
                            models.add(cardInfo);
                            addXmlParseModel(models, finalModels, maxColumn);
                            models = new ArrayList<>();
                            continue;
                        }

                        // On overflow the last taken card is swapped for the current one if their
                        // sizes differ. For example, with maxColumn 5 and sizes [2, 2, 3], the
                        // rows are [2, 3] and then [2]. If the sizes match, the row is closed and
                        // the current card starts the next row.
                        ComponentModel removeModel = models.remove(models.size() - 1);
                        // With maxColumn 3 and sizes [1, 3]: the 1 is taken out of the row, so the
                        // row becomes [3] and is closed, and the 1 starts the next row with
                        // modelSize 1.
                        if (removeModel.cardSize != cardInfo.cardSize) {
                            iterator.remove();
                            models.add(cardInfo);
                            addXmlParseModel(models, finalModels, maxColumn);
                            models = new ArrayList<>();
                            models.add(removeModel);
                            modelSize = removeModel.cardSize;
                        } else {
                            models.add(removeModel);
                            addXmlParseModel(models, finalModels, maxColumn);
                            models = new ArrayList<>();
                            iterator.remove();
                            models.add(cardInfo);
                            modelSize = cardInfo.cardSize;
                        }
                    }
                }
            }

            // Cards left in the row after the last component still form a final row, so every
            // placed component ends up in some row.
            if (!models.isEmpty()) {
                addXmlParseModel(models, finalModels, maxColumn);
            }
            break;
        }

        return finalModels;
    }

    /**
     * Scans the provider map for a provider of the given size whose package is not in allXmlPkgs.
     * The match's package is added to the set, so later calls cannot return a card from the same
     * package.
     */
    private WidgetCardProviderInfo findNextSameSizeCard(
            Map<String, List<WidgetCardProviderInfo>> widgetCardProviders,
            Set<String> allXmlPkgs,
            int cardSize) {
        for (Map.Entry<String, List<WidgetCardProviderInfo>> entry
                : widgetCardProviders.entrySet()) {
            // Entries keyed by a package already in use are skipped as a whole, and providers
            // inside other entries are checked again by their own package.
            if (allXmlPkgs.contains(entry.getKey())) {
                continue;
            }
            List<WidgetCardProviderInfo> infos = entry.getValue();
            for (WidgetCardProviderInfo info : infos) {
                if (info == null) {
                    continue;
                }
                if (info.provider != null && allXmlPkgs.contains(info.provider.getPackageName())) {
                    continue;
                }
                if (info.getCardSize() == cardSize) {
                    if (info.provider != null) {
                        // A match with no provider is still returned, but its package cannot be
                        // recorded in the set.
                        allXmlPkgs.add(info.provider.getPackageName());
                    }
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Wraps one packed row as a style 7 XmlParseModel2; cardSizeTotal records the column limit,
     * not the actual sum of the row's sizes.
     */
    private void addXmlParseModel(
            List<ComponentModel> componentModels,
            List<XmlParseModel2> finalModels,
            int cardSizeTotal) {
        XmlParseModel2 model = new XmlParseModel2();
        // The list is stored as it is, not copied, which is why getFinalXmlPareData starts a new
        // list after each call.
        model.componentModels = componentModels;
        model.cardSizeTotal = cardSizeTotal;
        model.style = 7;
        finalModels.add(model);
    }

    /**
     * buildAppCardTextItem
     */
    public CardItemModel buildAppCardTextItem() {
        // Returns a row with only style 3 set; it has no subs, so buildAndUpdateHostView would
        // only log for it.
        CardItemModel model = new CardItemModel();
        model.style = 3;
        return model;
    }

    /**
     * buildCardBottomItem
     */
    public CardItemModel buildCardBottomItem() {
        // Returns a row with only style 5 set and no subs, matching none of the build branches.
        CardItemModel model = new CardItemModel();
        model.style = 5;
        return model;
    }

    /**
     * Collects every component package name across all rows, without the immersion-to-assistant
     * remapping done in getAllXmlPackages.
     */
    private Set<String> getAllParsePackages(List<XmlParseModel2> xmlModels) {
        Set<String> allParsePackages = new HashSet<>();
        for (XmlParseModel2 model : xmlModels) {
            for (ComponentModel componentModel : model.componentModels) {
                allParsePackages.add(componentModel.packageName);
            }
        }
        return allParsePackages;
    }

    /**
     * Looks only in the match package's providers for one of the given size. It skips null
     * entries, entries without a provider, and packages already in allParsePackages, and records
     * the match's package in that set before returning it.
     */
    private WidgetCardProviderInfo findSameSizeCard(
            Map<String, List<WidgetCardProviderInfo>> widgetCardProviders,
            Set<String> allParsePackages,
            String match,
            int cardSize) {
        List<WidgetCardProviderInfo> infos = widgetCardProviders.get(match);
        if (infos != null && infos.size() > 0) {
            for (WidgetCardProviderInfo info : infos) {
                if (info == null) {
                    continue;
                }
                if (info.provider == null) {
                    continue;
                }
                if (allParsePackages.contains(info.provider.getPackageName())) {
                    continue;
                }
                if (info.getCardSize() == cardSize) {
                    allParsePackages.add(info.provider.getPackageName());
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Flattens the system provider map into one list, keeping only providers whose card size is 1
     * or 2.
     */
    private List<WidgetCardProviderInfo> buildWidgetCardProviders() {
        Map<String, List<WidgetCardProviderInfo>> widgetCardProviders =
                CardstyleHolders.getSystemWidgetCardMgr().getWidgetCardProviders();
        List<WidgetCardProviderInfo> infos = new ArrayList<>();
        Iterator<Map.Entry<String, List<WidgetCardProviderInfo>>> iterator =
                widgetCardProviders.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<WidgetCardProviderInfo>> entry = iterator.next();
            List<WidgetCardProviderInfo> children = entry.getValue();
            for (WidgetCardProviderInfo child : children) {
                int cardSize = child.getCardSize();
                if (cardSize == 1 || cardSize == 2) {
                    infos.add(child);
                }
            }
        }
        return infos;
    }

    /**
     * getWidgetAppInfo
     */
    public WidgetAppInfo getWidgetAppInfo(String packageName) {
        // Turns the fetcher's callback into a blocking call: the calling thread waits, with no
        // timeout, until the callback completes the future with its WidgetAppInfo.
        CompletableFuture<WidgetAppInfo> completableFuture = new CompletableFuture<>();
        CardstyleHolders.getPreviewCardsFetcher().startFetchWidgetCards(packageName,
                (input, info) -> completableFuture.complete(info));
        WidgetAppInfo appInfo = null;
        try {
            // If the wait fails or is interrupted, the error is logged and null is returned;
            // callers store that null as the sub's appInfo.
            appInfo = completableFuture.get();
        } catch (ExecutionException | InterruptedException e) {
            Logger.err(TAG, "startFetchWidgetCards failed.", e);
        }
        Logger.info(TAG, "appInfo is null : " + (appInfo == null) + " /packageName :" + packageName);
        return appInfo;
    }

    /**
     * Removes every pending message and callback on the loader handler, then quits its thread.
     * Rows not yet started are never built, and the instance cannot load host views again
     * afterwards.
     */
    public void clearAndQuitHandler() {
        if (mLoadHandler != null) {
            mLoadHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadHt != null) {
            // quitSafely lets messages already due finish while later delayed messages are
            // dropped; since the queue was just cleared, only the one currently running can still
            // complete.
            mLoadHt.quitSafely();
        }
    }
}
