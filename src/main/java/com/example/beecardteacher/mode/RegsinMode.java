/*
 * Declares no members of its own. Everything it has is inherited from BaseMode.
 */
package com.example.beecardteacher.mode;

public class RegsinMode extends BaseMode {
}
