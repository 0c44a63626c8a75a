/*
 * Turns a cached page description into Android views and installs them as an activity's content.
 * loadViewAsync takes the PageBean by id from ViewCache, fires the report event and builds a root
 * holding one container. addAllView then walks the top-level components: layout entries become
 * containers through pageParser, and the others become widgets through parserView. parserView
 * creates each widget from its registered builder, applies attributes, binds events and records it
 * by id in methodHashMap. That map goes to EventManager once the page is built.
 */
package com.base.jigsaw.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.jigsaw.cache.ViewCache;
import com.base.jigsaw.config.ViewConfig;
import com.base.jigsaw.event.BaseEvent;
import com.base.jigsaw.event.EventManager;
import com.base.jigsaw.event.EventPool;
import com.base.jigsaw.event.IEvent;
import com.base.jigsaw.execption.IJException;
import com.base.jigsaw.execption.JExceptionConstant;
import com.base.jigsaw.parser.ComponentBean;
import com.base.jigsaw.parser.PageBean;
import com.base.jigsaw.ui.JigsawActivity;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;
import com.base.jigsaw.view.base.BaseView;
import com.base.jigsaw.view.widget.button.JButton;
import com.base.jigsaw.view.widget.imageview.JNativeImage;
import com.base.jigsaw.view.widget.textview.JGSTextView;
import com.base.jigsaw.view.widget.textview.JNativeTextView;
import com.base.jigsaw.view.widget.view.JView;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.List;

public class ViewManager {

    /**
     * Passed to each PatchProxy.proxy call here. When that call reports isSupported, its result
     * replaces the method's own work.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps component type name to builder. createView can build only these five types; any other
     * name, including "layout", yields no widget.
     */
    public final HashMap<String, BaseView.IBuilder> mBuilders = new HashMap<>();
    /**
     * Maps component id to component, with one entry per widget built. The same object is handed
     * to EventManager, so clearing it in destroyView also empties the map that clicks are resolved
     * from.
     */
    public final HashMap<String, ComponentBean> methodHashMap;
    /**
     * May be null. The missing-page branch in loadViewAsync checks for that before reporting.
     */
    public final IJException exception;

    public ViewManager(IJException ijException) {
        exception = ijException;
        mBuilders.put("view", new JView.Builder());
        mBuilders.put("text", new JNativeTextView.Builder());
        mBuilders.put("image", new JNativeImage.Builder());
        mBuilders.put("button", new JButton.Builder());
        mBuilders.put("gsText", new JGSTextView.Builder());
        methodHashMap = new HashMap<>();
    }

    /**
     * 将解析后的组件依次添加到容器中
     *
     * @param viewGroup
     * @param viewComponents
     */
    private void addAllView(Activity activity, ViewGroup viewGroup, List<ComponentBean> viewComponents, int layoutId,
                            ViewConfig mConfig, IEvent iEvent) {
        if (PatchProxy.proxy(new Object[]{activity, viewGroup, viewComponents, new Integer(layoutId), mConfig, iEvent},
                this, changeQuickRedirect, false, 2417,
                new Class[]{Activity.class, ViewGroup.class, List.class, Integer.TYPE, ViewConfig.class, IEvent.class},
                Void.TYPE).isSupported) {
            return;
        }
        // A null or empty list adds nothing.
        if (viewComponents == null || viewComponents.isEmpty()) return;
        for (int i = 0; i < viewComponents.size(); i++) {
            String name = viewComponents.get(i).getComponentName();
            // A layout entry is added as a container built by pageParser. It still goes through
            // parserView below, but with no "layout" builder that call returns null, so nothing is
            // added twice.
            if (!TextUtils.isEmpty(name) && name.equals("layout")) {
                ViewGroup group = pageParser(activity, viewComponents.get(i), layoutId, mConfig, iEvent);
                if (group != null)
                    viewGroup.addView(group);
            }
            BaseView baseView = parserView(mConfig, activity, layoutId, name, iEvent, viewComponents.get(i));
            // Top-level widgets are added with getLinerLayoutParams. Children inside a layout
            // container use getRelativeLayoutParams instead.
            if (baseView != null)
                viewGroup.addView(baseView.getNativeView(), baseView.getLinerLayoutParams());
        }
    }

    private BaseView createView(ViewConfig config, String type, IJException exception) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config, type, exception}, this, changeQuickRedirect, false,
                2420,
                new Class[]{ViewConfig.class, String.class, IJException.class}, BaseView.class);
        if (result.isSupported) {
            return (BaseView) result.result;
        }
        // An unknown type gives a null builder, and calling build on it throws. The catch turns
        // that, and any failure inside build, into a null result, which callers skip.
        try {
            BaseView.IBuilder creator = mBuilders.get(type);
            return creator.build(config, ViewCache.getInstance(), exception);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 结构化数据 对布局内的组件进行数据绑定
     *
     * @param mode
     * @param viewComponents
     */
    private ViewGroup pageParser(Activity activity, ComponentBean viewComponents, int mode,
                                 ViewConfig mConfig, IEvent iEvent) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity, viewComponents, new Integer(mode), mConfig, iEvent}, this, changeQuickRedirect, false, 2418, new Class[]{Activity.class, ComponentBean.class, Integer.TYPE, ViewConfig.class, IEvent.class}, ViewGroup.class);
        if (result.isSupported) {
            return (ViewGroup) result.result;
        }
        ViewGroup group = null;
        int horAlignment = viewComponents.getOption().getHorAlignment();
        String layoutId = viewComponents.getOption().getLayout();
        int width = viewComponents.getAttr().getWidth();
        int height = viewComponents.getAttr().getHeight();
        // Without a layout option no container is made, and the component's children are dropped
        // with it.
        if (TextUtils.isEmpty(layoutId)) return null;
        switch (layoutId) {
            case "relativeLayout":
                group = new RelativeLayout(activity);
                // Width is converted from dp to pixels; height wraps the content.
                RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, width), LinearLayout.LayoutParams.WRAP_CONTENT);
                group.setLayoutParams(relativeLayout);
                break;
            case "linearLayout":
                LinearLayout linearLayout = new LinearLayout(activity);
                group = linearLayout;
                LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(mLayoutParams);
                // horAlignment 0 gives horizontal and 1 gives vertical. Any other value keeps
                // LinearLayout's default horizontal orientation.
                if (horAlignment == 0) {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                } else if (horAlignment == 1) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                }
                break;
            default:
                FrameLayout frameLayout = new FrameLayout(activity);
                group = frameLayout;
                // Any other layout name gets a FrameLayout sized with width and height exactly as
                // given, without the dp conversion the relative case applies. For example, width
                // 100 is 100 px here but dip2px(100) for relativeLayout.
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(width, height);
                frameLayout.setLayoutParams(frameLayoutParams);
                break;
        }
        if (viewComponents.getChildren() != null && !viewComponents.getChildren().isEmpty()) {
            for (int i = 0; i < viewComponents.getChildren().size(); i++) {
                // Children go through parserView only, so a nested layout entry is never expanded
                // into a container. Each child is added with relative-layout params whatever the
                // container type.
                BaseView baseView = parserView(mConfig, activity, mode,
                        viewComponents.getChildren().get(i).getComponentName(), iEvent, viewComponents.getChildren().get(i));
                if (baseView != null)
                    group.addView(baseView.getNativeView(), baseView.getRelativeLayoutParams());
            }
        }
        return group;
    }

    /**
     * 母组件解析
     *
     * @param mConfig
     * @param activity
     * @param mode
     * @param name
     * @param iEvent
     */
    private BaseView parserView(ViewConfig mConfig, Activity activity, int mode, String name, IEvent iEvent, ComponentBean bean) {
        BaseView baseView;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{mConfig, activity, new Integer(mode), name, iEvent, bean}, this, changeQuickRedirect, false, 2419,
                new Class[]{ViewConfig.class, Activity.class, Integer.TYPE, String.class, IEvent.class, ComponentBean.class},
                BaseView.class);
        if (result.isSupported) {
            return (BaseView) result.result;
        }
        // The builder is chosen by bean.getComponentName(), while the switch below uses name. Both
        // callers pass that same component name.
        baseView = createView(mConfig, bean.getComponentName(), exception);
        if (baseView != null) {
            baseView.configuration(mode);
            // EventManager.event uses this tag to find the bean on click. A repeated id overwrites
            // the earlier entry, so clicks on both views resolve to the bean added last.
            baseView.getNativeView().setTag(bean.getId());
            methodHashMap.put(bean.getId(), bean);
            int width = bean.getAttr().getWidth();
            // Width and height are set only when non-zero. The margins and alignment values below
            // are set even when they are zero.
            if (width != 0)
                baseView.setAttribute(1, String.valueOf(width));
            int height = bean.getAttr().getHeight();
            if (height != 0)
                baseView.setAttribute(2, String.valueOf(height));
            baseView.setAttribute(3, String.valueOf(bean.getAttr().getLeft()));
            baseView.setAttribute(4, String.valueOf(bean.getAttr().getTop()));
            baseView.setAttribute(9, String.valueOf(bean.getAttr().getRight()));
            baseView.setAttribute(16, String.valueOf(bean.getAttr().getBottom()));
            baseView.setAttribute(6, String.valueOf(bean.getOption().getHorAlignment()));
            baseView.setAttribute(17, String.valueOf(bean.getOption().getLayoutAlignment()));
            String type = name;
            switch (type) {
                case "view":
                    String background = bean.getOption().getBgColor();
                    // Colour and drawable strings are applied only when non-empty.
                    if (!TextUtils.isEmpty(background)) {
                        baseView.setAttribute(5, background);
                    }
                    String src = bean.getOption().getBgDrawable();
                    if (!TextUtils.isEmpty(src))
                        baseView.setAttribute(7, src);
                    break;
                case "image":
                    String bgDrawable = bean.getOption().getSrc();
                    if (!TextUtils.isEmpty(bgDrawable)) {
                        baseView.setAttribute(513, bgDrawable);
                    }
                    break;
                case "text":
                case "gsText":
                    // Text content is skipped when empty, but font size, colour, corner and
                    // drawableLeft are always set, zero included.
                    String text = bean.getOption().getFontContent();
                    if (!TextUtils.isEmpty(text)) {
                        baseView.setAttribute(4097, text);
                    }
                    int fonsSize = bean.getOption().getFontSize();
                    baseView.setAttribute(259, fonsSize);
                    int fontColor = bean.getOption().getFontColor();
                    baseView.setAttribute(260, fontColor);
                    int corner = bean.getOption().getCorner();
                    baseView.setAttribute(262, corner);
                    int drawableLeft = bean.getOption().getDrawableLeft();
                    baseView.setAttribute(263, drawableLeft);
                    break;
                case "button":
                    String btnColor = bean.getOption().getBtnColor();
                    if (!TextUtils.isEmpty(btnColor)) {
                        baseView.setAttribute(769, btnColor);
                    }
                    break;
                default:
                    break;
            }
            int eventType = bean.getOption().getEventType();
            // Any non-zero event type goes to bindEvent, which installs a listener only for
            // CLICK_TYPE_CLICK. getInstance also makes this activity the EventManager's context.
            if (eventType != 0) {
                EventManager.getInstance(activity).bindEvent(baseView, eventType, iEvent);
            }
            // Called last, after every attribute and the event binding have been applied.
            baseView.onParseView();
        }
        return baseView;
    }

    /**
     * 释放view
     */
    public void destroyView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2421, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Call this only when this instance is finished with. Afterwards createView finds no
        // builder for any type, and the map EventManager holds is empty.
        mBuilders.clear();
        methodHashMap.clear();
    }

    /**
     * 异步加载view
     *
     * @param activity
     * @param mConfig
     * @param mode
     * @param iEvent
     */
    public void loadViewAsync(Activity activity, ViewConfig mConfig, String id, int mode, IEvent iEvent) {
        if (PatchProxy.proxy(new Object[]{activity, mConfig, id, new Integer(mode), iEvent}, this, changeQuickRedirect, false, 2416, new Class[]{Activity.class, ViewConfig.class, String.class, Integer.TYPE, IEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        // All the work runs on the calling thread, and setContentView below must be called on the
        // UI thread, so this must be called there.
        PageBean pageBean = ViewCache.getInstance().getViews(id);
        if (pageBean != null) {
            BaseEvent reportEvent = EventPool.getInstance().getEventMap().get(EventPool.REPORT_EVENT);
            // The page-level report fires before any view is built, using the page's own track
            // data.
            if (reportEvent != null)
                reportEvent.call(activity, null, pageBean.getTrackData());
            int width = pageBean.getAttr().getWidth();
            int height = pageBean.getAttr().getHeight();
            String layoutId = pageBean.getOption().getLayout();
            LinearLayout.LayoutParams contentViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout contentView = new LinearLayout(activity);
            contentView.setOrientation(LinearLayout.VERTICAL);
            contentView.setGravity(Gravity.CENTER);
            contentView.setLayoutParams(contentViewParams);
            ViewGroup group = null;
            // A null layout is mapped to the empty string, so the switch falls to the FrameLayout
            // case instead of throwing. Every case converts width from dp and wraps height; only
            // the linear case also centres its children vertically.
            switch (layoutId == null ? "" : layoutId) {
                case "relativeLayout":
                    group = new RelativeLayout(activity);
                    RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, width), LinearLayout.LayoutParams.WRAP_CONTENT);
                    group.setLayoutParams(relativeLayout);
                    contentView.addView(group);
                    break;
                case "linearLayout":
                    LinearLayout layout = new LinearLayout(activity);
                    group = layout;
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(activity, width), LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER);
                    layout.setLayoutParams(mLayoutParams);
                    contentView.addView(group);
                    break;
                default:
                    group = new FrameLayout(activity);
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity, width), LinearLayout.LayoutParams.WRAP_CONTENT);
                    group.setLayoutParams(frameLayoutParams);
                    contentView.addView(group);
                    break;
            }
            String bgDrawable = pageBean.getOption().getBgDrawable();
            if (!TextUtils.isEmpty(bgDrawable)) {
                // bgDrawable is a resource name, which ResourceUtil.getDrawableId turns into a
                // drawable id.
                group.setBackground(activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, bgDrawable)));
            }
            String finishOnTouchOutside = pageBean.getOption().getFinishOnTouchOutside();
            // The activity is told not to finish on outside touch unless the option is exactly
            // "true". For example, null or "false" sets it false, and "true" leaves the activity's
            // current setting untouched.
            if (TextUtils.isEmpty(finishOnTouchOutside) || (finishOnTouchOutside != null && !finishOnTouchOutside.equals("true")))
                activity.setFinishOnTouchOutside(false);
            // The tree is filled before setContentView, so the whole page is attached in a single
            // step.
            addAllView(activity, group, ViewCache.getInstance().getViews(id).getChildren(), mode, mConfig, iEvent);
            activity.setContentView(contentView);
            // Handed over after addAllView, so the map already holds every widget. It is the same
            // map object, not a copy.
            EventManager.getInstance(activity).setMethodHashMap(methodHashMap);
            JigsawActivity.trackData(activity, "jigsaw_load_success", "jigsaw", pageBean.getId(), null);
        } else {

            if (exception != null)
                exception.onError(JExceptionConstant.getName(1));
        }
    }


}
