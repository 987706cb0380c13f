package com.mm.dss.application;

/** The platform link as the playback screens last heard of it. */
public enum LinkStatus {
	Normal, ReConnection, DisConnection
}
