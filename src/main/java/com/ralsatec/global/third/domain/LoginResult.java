package com.ralsatec.global.third.domain;

/**
 * The result of a sign-in with a third-party account, kept on the UserInfo it led to.
 */
public class LoginResult {
}
