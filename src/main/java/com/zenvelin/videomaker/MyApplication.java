/*
 * Keeps the running Application in a static field set by its constructor, and at startup
 * configures a builder obtained from d1 through three calls.
 */
package com.zenvelin.videomaker;

import android.app.Application;

import d.k.d1;

public class MyApplication extends Application {
  public static MyApplication instance;

  @Override
  public void onCreate() {
    super.onCreate();
    d1.n builder = d1.o(this);
    builder.a(d1.z.Notification);
    builder.a(true);
    builder.a();
  }

  public MyApplication() {
    instance = this;
  }

  public static synchronized MyApplication getInstance() {
    return instance;
  }
}
