/*
 * Empty marker interface with no methods; TextPageParser keeps one in its listener field.
 */
package com.obletec.reader.parser;

public interface ParserMarker
{
}
