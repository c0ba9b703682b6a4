/*
 * Holds one entity for subclasses to expose, and bases equality and hashing on that entity
 * together with the runtime class.
 */
package com.meldadex.code.entity.viewModel.base;

import com.meldadex.code.util.StringUtils;

import java.util.Objects;

public abstract class BaseViewModel<T> {

	protected T mEntity;

	public BaseViewModel(T entity) {
		this.mEntity = entity;
	}

	/**
	 * Returns the input unchanged unless StringUtils.isEmpty reports it empty, in which case the
	 * empty string is returned.
	 */
	protected String getClearStr(String str) {
		if (StringUtils.isEmpty(str)) {
			return "";
		}
		return str;
	}

	public T getEntity() {
		return mEntity;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		BaseViewModel<?> that = (BaseViewModel<?>) o;

		return strEquals(mEntity, that.mEntity);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mEntity);
	}

	private boolean strEquals(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
