// Stand-in for the ValreRex video authorization SDK's AuthInfo: the authorization details passed to
// ServiceAuthHandler (the stand-in SDK passes none).
package cn.valrerex.sdk.service.auth.bean;

public class AuthInfo {
}
