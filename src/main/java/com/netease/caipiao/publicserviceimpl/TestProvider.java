/*
 * Content provider that serves cursors for two paths under the authority "com.netease.caipiao":
 * userInfo gives a UserInfoCursor and appInfo gives an AppInfoCursor, each built with this
 * provider. onCreate sets up the URI matcher that query depends on. Insert, update, delete and
 * getType do nothing and return 0 or null.
 */
package com.netease.caipiao.publicserviceimpl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class TestProvider extends ContentProvider {

	UriMatcher uriMatcher;
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.netease.caipiao", "userInfo", 1);
		uriMatcher.addURI("com.netease.caipiao", "appInfo", 2);
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		 switch(uriMatcher.match(uri))
		 {
		 case 1:
			 return new UserInfoCursor(this);
		 case 2:
			 return new AppInfoCursor(this);
		 }
		// Any other URI, including the bare authority, gives null.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
