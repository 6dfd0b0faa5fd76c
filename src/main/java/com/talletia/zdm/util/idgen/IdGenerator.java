package com.talletia.zdm.util.idgen;

/**
 * current returns the last value given by next, without advancing the counter.
 */
public interface IdGenerator {
	/*
	 * 获取下一个ID
	 * 
	 * @return String method return value
	 */
	abstract public String next();

	/**
	 * 让IdGenerator计数从0重新开始
	 * 
	 */
	void reset();

	/**
	 * 返回当前的ID号
	 * 
	 * @return 上一个next（）方法返回的值
	 */
	public abstract String current();

	/**
	 * Same as current.
	 */
	default String getId() {
		return current();
	}
}
