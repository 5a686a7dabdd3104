/*
 * Common Serializable base for the entity classes, with no fields of its own.
 */
package com.obsatix.base.function.entity;

import java.io.Serializable;

/**
 * 实体对象基类
 * 
 */
public class ObsatixObject implements Serializable {
	private static final long serialVersionUID = -8475011280280323270L;

}
