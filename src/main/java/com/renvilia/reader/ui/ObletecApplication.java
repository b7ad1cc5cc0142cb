/*
 * Application entry point. It installs MultiDex, initializes a third-party SDK in selected
 * processes and then assigns the static instance. When shouldInitialize allows, it also sets the
 * global context, the crash handler and the background looper, posts AppInitTask to that looper
 * and initializes the bookshelf. registerApplicationLogics gives the base class the router and web
 * logic classes.
 */
package com.renvilia.reader.ui;

import android.content.Context;
import android.util.Log;
import android.support.multidex.MultiDex;

import com.alipay.euler.andfix.patch.PatchManager;
import com.obletec.action.RouterInitializer;
import com.obletec.bplusc.appcore.ClipboardInviteHelper;
import com.obletec.bplusc.bookshelf.BookShelfInitializer;
import com.obletec.macore.MaApplication;
import com.obletec.macore.util.ProcessUtils;
import com.obletec.network.presenter.BasePresenter;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.LooperThread;
import com.obletec.web.hybride.WebApplicationLogic;
import com.zendarel.unionsdk.api.InitMonkeySdk;
import com.zendarel.unionsdk.api.KeyConstants;

import java.util.HashMap;
import java.util.Map;

public class ObletecApplication extends MaApplication {

    public static ObletecApplication instance;

    /**
     * A single handler for the whole process, installed as the default uncaught-exception handler
     * in onCreate.
     */
    private static CMActivity.GlobalExceptionHandler uncaughtExceptionHandler = new CMActivity.GlobalExceptionHandler();

    public static ObletecApplication getInstance() {
        return instance;
    }

    private PatchManager patchManager;

    /** The hot-fix patches' keeper (RepairManager adds the downloaded patches to it). */
    public PatchManager getPatchManager() {
        // Created on the first call and reused on every later call.
        if (patchManager == null) {
            patchManager = new PatchManager(this);
        }
        return patchManager;
    }

    @Override
    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes in secondary dex
        // files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 在主进程及SSO、Agent进程中初始化咪咕SDK
        Context currentContext = ObletecApplication.this;
        String pkgName = getPackageName();
        String processName = ProcessUtils.getProcessName(currentContext, android.os.Process.myPid());
        // Matches the main process, whose name equals the package name, or any process whose name
        // contains either service marker; a null process name skips the SDK setup.
        if (processName != null && (processName.equals(pkgName) || processName.contains("MiguSsoService") || processName.contains("AgentService"))) {
            Long initstartTime = System.currentTimeMillis();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put(KeyConstants.AMBER_KEY, "amberkey");
            InitMonkeySdk.initParams(currentContext, params);
            InitMonkeySdk.loadInit(currentContext);
            InitMonkeySdk.loadShell(currentContext);
            InitMonkeySdk.loadAmber(currentContext);
            Long initTime = System.currentTimeMillis() - initstartTime;
            new StringBuilder("----gjl---- initFusionSDK time:").append(initTime);
        }

        // Assigned after the SDK block, so anything called inside that block sees getInstance()
        // return null.
        instance = this;

        if (shouldInitialize()) {
            // Application级别的异常 的解决方案。
            AppConfig.getInstance();
            // Has to be set before AppInitTask is posted, because that task reads
            // AppConfig.getContext().
            AppConfig.setContext(this);
            // The login manager's answers and the downloaded images are handed on only through the UI handler.
            BasePresenter.setUseUIHandlerFlag(true);
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);

            LooperThread.getInstance();
            LooperThread.startThread();
            // The looper thread is started before AppInitTask is posted to it.
            LooperThread.getInstance().post(new AppInitTask(this));
            // init业务
            try {
                // The catch also covers Error, so a failure during bookshelf setup is only logged
                // and the lifecycle registration below still runs.
                BookShelfInitializer bookShelfInit = new BookShelfInitializer();
                bookShelfInit.init(AppConfig.getContext());
            }catch (Exception | Error e){
                Log.e("ObletecApplication", "onCreate, " + e.getMessage(), e);
            }
            ClipboardInviteHelper.registerLifecycle(this);
        }
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes, so on devices the registration
        // normally lasts for the life of the process.
        ClipboardInviteHelper.unregisterLifecycle(this);
        super.onTerminate();
    }

    @Override
    protected final void registerApplicationLogics() {
        registerApplicationLogic("com.renvilia.reader.ui", 999, RouterInitializer.class);
        registerApplicationLogic("com.renvilia.reader.ui", 998, WebApplicationLogic.class);
    }
}
