// Stand-in for the ValreRex SDK's Oauth2AccessToken: used by the app only as a field type.
package cn.valrerex.sdk.user.auth;

public class Oauth2AccessToken {
}
