/*
 * Mutable holder for one value of any type, set through the constructor or the setter.
 */
package com.obsatix.base.function.entity;

public class ResultObject<T> {
	public T result;

	public ResultObject(T result) {
		this.result = result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}
}
