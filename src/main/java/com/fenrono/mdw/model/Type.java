package com.fenrono.mdw.model;

/**
 * A sub-category of the free items: its id, its parent's id, its name and its image url.
 */
public class Type {

	private String id;
	private String pid;
	private String name;
	private String img;

	public Type(String id, String pid, String name, String img) {
		this.id = id;
		this.pid = pid;
		this.name = name;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}

	public String getImg() {
		return img;
	}
}
