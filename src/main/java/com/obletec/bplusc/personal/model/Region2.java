/*
 * Mutable id and name pair shown by the city, job and province adapters: the name is the row text,
 * and the id is compared with the selected id. The adapters call equals on the id, so it must not
 * be null.
 */
package com.obletec.bplusc.personal.model;

public final class Region2 {
	private String name;
    private String id;

    public Region2() {
    }
    
    public Region2(String id, String name) {
    	this.id = id;
    	this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
