/*
 * Adds nothing to UIProgram, so it has the same fields and behavior under a separate type.
 */
package com.garlavo.btn2go.bean;

public class UIProgramDetail extends UIProgram {
}
