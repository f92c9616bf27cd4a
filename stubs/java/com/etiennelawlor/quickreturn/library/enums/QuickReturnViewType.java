/*
 * Stand-in for the QuickReturn library's view types (com.etiennelawlor.quickreturn.library), written
 * for this project.
 */
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
    /** Both a header and a footer return. */
    TWITTER
}
