package org.lasque.tusdk.core.seles.sources;

/**
 * Stand-in for TuSDK's SelesOutInput (not served by any registry): a filter of the camera's image
 * chain. The stand-in has no filters, so there are none of these.
 */
public interface SelesOutInput {
}
