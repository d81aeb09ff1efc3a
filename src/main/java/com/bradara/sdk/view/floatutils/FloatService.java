/*
 * A bound service that holds one floating ball view at a time in mCLYFloatView and controls it
 * through FloatBinder, which every bind receives. removeFloat and onDestroy both tear the view
 * down and reset FloatPresentImpl's isCreateFloat flag. hideFloat, reShowFloat and showRedPoint
 * assume a view exists, so call them only after createFloat.
 */
package com.bradara.sdk.view.floatutils;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class FloatService extends Service {
    private FloatBall mCLYFloatView;
    private FloatBinder mBinder = new FloatBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FloatService", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCLYFloatView != null) {
            mCLYFloatView.destroyFloat();
            mCLYFloatView = null;
            Log.e("clysdk", "service销毁 onDestroy ");
        }
        // Reset even when no view was held, so the created flag is false once the service is gone.
        FloatPresentImpl.getInstance().isCreateFloat = false;
    }

    /**
     * 代理类
     */
    class FloatBinder extends Binder {
        /**
         * 创建悬浮窗
         */
        void createFloat(Activity activity) {
            // The ball is built from the caller's activity and kept in the shared field, where the
            // other binder calls reach it.
            mCLYFloatView = new FloatBall(activity);
        }

        /**
         * 移除悬浮窗
         */
        void removeFloat() {
            if (mCLYFloatView != null) {
                mCLYFloatView.destroyFloat();
                mCLYFloatView = null;
            }
            FloatPresentImpl.getInstance().isCreateFloat = false;
        }

        /**
         * 关闭服务
         */
        void closeService(ServiceConnection conn) {
            // Unbinds through the application context, so conn should be the connection that was
            // bound with that same context.
            FloatService.this.getApplicationContext().unbindService(conn);
        }

        /**
         * 隐藏悬浮窗
         */
        void hideFloat() {
            mCLYFloatView.hideWindow();
        }

        /**
         * 重现显示悬浮窗
         */
        void reShowFloat() {
            Log.e("clysdk", "reShowFloat ");
            mCLYFloatView.showWindow();
        }

        /**
         * 显示消息气泡
         */
        public void showRedPoint(boolean isShowRedPoint) {
            mCLYFloatView.showRedPoint(isShowRedPoint);
        }


    }
}
