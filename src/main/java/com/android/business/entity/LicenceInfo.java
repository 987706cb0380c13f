package com.android.business.entity;

/** Licence of the account; the server refuses the call when there is none. */
public class LicenceInfo {
}
