// Plain stand-in for the Umeng push SDK (a sign-in/push service that is not rebuilt here): a push
// message. No push server sends any, so it carries nothing.
package com.umeng.message.entity;

/**
 * No fields, unlike Umeng's UMessage, which carries title, text, custom and extra.
 */
public class UMessage {
}
