package cn.melvavel.im;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // ToastUtil and the other helpers reach the app through utilcode's Utils.getApp().
        Utils.init(this);
    }
}
