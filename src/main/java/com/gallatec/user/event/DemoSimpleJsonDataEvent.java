package com.gallatec.user.event;

/** Base of the image demo's data events. */
public class DemoSimpleJsonDataEvent {
}
