// Stand-in for the ValreRex video authorization SDK's ValreRexApplication: the SDK's Application base
// class (HNApplication extends it); it adds nothing to android.app.Application.
package cn.valrerex.sdk.common;

import android.app.Application;

public class ValreRexApplication extends Application {
}
