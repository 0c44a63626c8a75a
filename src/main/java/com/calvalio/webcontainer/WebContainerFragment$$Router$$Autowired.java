/*
 * Copies a WebContainerFragment's string arguments into its public fields by key and looks up two
 * services through Router. Each key that is present overwrites the field, and the fragment reads
 * these fields later when it builds and configures its view.
 */
package com.calvalio.webcontainer;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.cobbler.patch.PatchProxy;

public class WebContainerFragment$$Router$$Autowired implements ISyringe {
  /**
   * A fresh lookup is done on each inject call.
   */
  public SerializationService serializationService;
  public static ChangeQuickRedirect changeQuickRedirect;
  
  @Override
    public void inject(Object target) {
    // When the patch proxy reports the call as handled, injection is skipped entirely and every
    // field keeps its prior value.
    if (PatchProxy.proxy(new Object[]{target}, this, changeQuickRedirect, false, 8257, new Class[]{Object.class}, Void.TYPE).isSupported)
      return;
        serializationService = Router.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException for any target that is not a WebContainerFragment.
    WebContainerFragment substitute = (WebContainerFragment)target;
    // getArguments() must be non-null. A missing key keeps the field's current default,
    // including windowSize "3".
    substitute.url = substitute.getArguments().getString("url", substitute.url);
    substitute.route = substitute.getArguments().getString("route", substitute.route);
    substitute.showCloseBtn = substitute.getArguments().getString("enable_close", substitute.showCloseBtn);
    substitute.showToolbar = substitute.getArguments().getString("toolbar", substitute.showToolbar);
    // This service is resolved by route path, not from the arguments; the fragment calls
    // notifyFinish or notifyInterrupt on it whenever the container closes.
    substitute.webContainerService = (RouteProcessService) Router.getInstance().build("/common/web").navigation();
    substitute.windowSize = substitute.getArguments().getString("web_size", substitute.windowSize);
    substitute.auto_params = substitute.getArguments().getString("auto_params", substitute.auto_params);
    substitute.container_width = substitute.getArguments().getString("container_width", substitute.container_width);
    substitute.container_height = substitute.getArguments().getString("container_height", substitute.container_height);
    substitute.matchingWhiteUrl = substitute.getArguments().getString("container_matching_url", substitute.matchingWhiteUrl);
    substitute.urlWithExtraParams = substitute.getArguments().getString("container_url_extra_object", substitute.urlWithExtraParams);
    // Key names do not always match field names, as with "container_input_method_ifx" here, so
    // renaming only one side leaves the field at its default.
    substitute.inputMethodBugFix = substitute.getArguments().getString("container_input_method_ifx", substitute.inputMethodBugFix);
  }
}
