/*
 * Placeholder cursor that reports one row but no column names. Every getter returns a fixed value:
 * 0 for the numeric types except getInt, which gives -1, null for strings, and isNull is always
 * false.
 */
package com.netease.caipiao.publicserviceimpl;

import android.database.AbstractCursor;

class EmptyCursor extends AbstractCursor {

	@Override
	public String[] getColumnNames() {
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}


	@Override
	public double getDouble(int column) {
		return 0;
	}

	@Override
	public float getFloat(int column) {
		return 0;
	}

	@Override
	public int getInt(int column) {
		return -1;
	}

	@Override
	public long getLong(int column) {
		return 0;
	}

	@Override
	public short getShort(int column) {
		return 0;
	}

	@Override
	public String getString(int column) {
		return null;
	}

	@Override
	public boolean isNull(int column) {
		return false;
	}

}
