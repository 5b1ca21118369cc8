/*
 * Empty class with no fields or methods.
 */
package com.zenvaro.Helper;

public class MyInboxChatListHelper {
}
