package com.obletec.web.hybride;

import com.obletec.macore.init.BaseInitializer;

/**
 * The web module's start-up logic, which the application registers for its main process
 * (ObletecApplication.registerApplicationLogics). The pages' bridge needs nothing prepared before
 * the first page opens: its tasks go through the main provider (WebMaUtil) that RouterInitializer
 * registers.
 */
public class WebApplicationLogic extends BaseInitializer {
}
