/*
 * Turns a dom4j XML document into nested HashMaps keyed by element name. parseDocument walks the
 * root's direct children and hands each child that has children of its own to parseElement, which
 * recurses. Leaf elements become their text as a String, and elements with children become a Map.
 * Below the root, repeated sibling names are gathered into an ArrayList.
 */
package com.renvilia.reader.service.block.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class Dom4jParser {
	
	/**
	 * A null document gives an empty map. At root level a later sibling with the same name
	 * overwrites the earlier entry, so only the last one is kept.
	 */
	public static  Map parseDocument(Document doc)
	{
		Map map = new HashMap();
		if(doc != null){
			Element rootElement = doc.getRootElement();
			for (Iterator i = rootElement.elementIterator(); i.hasNext();) {
				Element element = (Element) i.next();
				if(element.elements().size()>0)
				{
					Map elementMap = parseElement(element);
					map.put(element.getName(), elementMap);
				}
				else
				{
					map.put(element.getName(), element.getText());
				}
			}
			return map;
		}
		return map;
	}
	
	private static Map parseElement(Element element)
	{
		Map map = new HashMap();
		
			List elements=element.elements(); 
			if(elements.size()>0)
			{
				// The first child with a given name is stored as is. The second turns the entry
				// into an ArrayList holding both values, and later ones are appended; e.g.
				// <a><b>1</b><b>2</b><b>3</b></a> gives {b=[1, 2, 3]}. Text values and nested maps
				// with the same name end up in the same list.
				for(int i=0;i<elements.size();i++)
				{
					Element eChild = (Element) elements.get(i);
					List list = new ArrayList();
					if(eChild.elements().size()>0)
					{
						Map elementMap = parseElement(eChild);
						if(map.get(eChild.getName())!=null)
						{
							
							Object obj = map.get(eChild.getName());
							// Only an exact java.util.ArrayList counts as an already gathered
							// list. The second test reads the old obj, so just one of the two
							// branches runs.
							if(!obj.getClass().getName().equals("java.util.ArrayList")  ) 
							{
								list = new ArrayList();
								list.add(obj);
								list.add(elementMap);
							}
							if(obj.getClass().getName().equals("java.util.ArrayList"))
							{
								list= (List)obj;
								list.add(elementMap);
							}
							map.put(eChild.getName(), list);
						}
						else
						{
							map.put(eChild.getName(), elementMap);
						}
					}
					else
					{
						if(map.get(eChild.getName())!=null)
						{
							
							Object obj = map.get(eChild.getName());
							if(!obj.getClass().getName().equals("java.util.ArrayList")  ) 
							{
								list = new ArrayList();
								list.add(obj);
								list.add(eChild.getText());
							}
							if(obj.getClass().getName().equals("java.util.ArrayList"))
							{
								list= (List)obj;
								list.add(eChild.getText());
							}
							map.put(eChild.getName(), list);
						}
						else
						{
							map.put(eChild.getName(), eChild.getText());
						}
					}
				}
		       		
				return map;
			}
			else
			{
				map.put(element.getName(), element.getText());
				return map;
			}
			
	}
	

}
