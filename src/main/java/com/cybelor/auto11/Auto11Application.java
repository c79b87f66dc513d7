/*
 * Boot application class that hands startup to Tinker, naming Auto11ApplicationLike as the
 * delegate that receives the real lifecycle callbacks.
 */
package com.cybelor.auto11;

import com.tencent.tinker.loader.app.TinkerApplication;

public class Auto11Application extends TinkerApplication {


    public Auto11Application() {
        //tinkerFlags, delegateClassName, loaderClassName, tinkerLoadVerifyFlag
        super(7, "com.cybelor.auto11.Auto11ApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
