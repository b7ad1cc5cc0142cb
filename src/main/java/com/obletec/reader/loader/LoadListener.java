package com.obletec.reader.loader;

/** Told by a BookLoader about its loads. */
public interface LoadListener {
}
