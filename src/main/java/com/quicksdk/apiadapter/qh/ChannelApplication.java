/*
 * Starts the game-center matrix when the application process is created, then starts the
 * device-identifier library with a listener that logs the OAID and stores it in the shared
 * AppConfig under "channel_oaid". The library's return code is mapped to a log message, and any
 * code not listed is logged as success.
 */
package com.quicksdk.apiadapter.qh;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.quicksdk.utility.AppConfig;

public class ChannelApplication extends Application {

    public String tag = "tag";


    @Override
    public void onCreate() {
        super.onCreate();
        Matrix.initInApplication(this);

        // Any exception from the identifier library is caught and printed, so application startup
        // continues; the matrix call above sits outside this try and runs first.
        try {
            JLibrary.InitEntry(this);
            int code = MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // The isSupport flag is not checked, so an OAID is stored whenever a supplier
                    // object arrives, and nothing is stored when it is null.
                    if (idSupplier != null) {
                        String oaid = idSupplier.getOAID();
                        Log.e(tag, "oaid is " + oaid);

                        AppConfig.getInstance().addConfigValue("channel_oaid", oaid);
                    }
                }
            });

            // 根据初始化返回码输出 OAID 获取结果
            if (code == 1008612){
                Log.e(tag, "获取OAID：不支持的设备");
            }else if (code == 1008613){
                Log.e(tag, "获取OAID：加载配置文件出错");
            }else if (code == 1008611){
                Log.e(tag, "获取OAID：不支持的设备厂商");
            }else if (code == 1008614){
                Log.e(tag, "获取OAID：获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            }else if (code == 1008615){
                Log.e(tag, "获取OAID：反射调用出错");
            } else {
                Log.e(tag, "获取OAID：获取成功");
            }

            Log.e(tag, "oaid is "+code);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
