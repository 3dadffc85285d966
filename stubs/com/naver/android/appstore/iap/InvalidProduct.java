// Stand-in for Naver's in-app purchase library: a product code that the store does not know.
package com.naver.android.appstore.iap;

public class InvalidProduct {
}
