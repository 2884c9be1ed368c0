/*
 * Empty public class in the ope package. It declares no fields and no methods.
 */
package com.example.beecardteacher.ope;

public class A {
}
