package com.teltaza.base.data.bean;

/**
 * Marks a type whose names must survive shrinking (beans parsed by name, interfaces read by
 * reflection).
 */
public interface ProguardClass {
}
