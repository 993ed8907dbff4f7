package com.ixrofen.xmlpad.bean;

/**
 * An exception raised when an entity doesn't already exist inside the editor
 */
public class UnknownEntity extends Exception {}
