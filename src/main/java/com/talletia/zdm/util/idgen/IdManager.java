/*
 * Hands out Session objects whose IDs come from an IdGenerator and remembers the most recent one.
 * nextSession, resetGenerator and getSession synchronize on the manager, so creating a session and
 * storing it as current happen together. getSession returns null until the first nextSession or
 * nextId call.
 */
package com.talletia.zdm.util.idgen;

import com.talletia.zdm.syncml.model.Session;

public class IdManager {
	private IdGenerator generator = null;
	private Session session = null;

	/**
	 * 默认构造函数，使用LongIdGenerator
	 */
	public IdManager() {
		this(new LongIdGenerator());
	}

	/**
	 * 全参构造器
	 * 
	 * @param idGenerator
	 *            Id生成器，不能为null
	 */
	public IdManager(IdGenerator idGenerator) {
		if (idGenerator == null) {
			throw new NullPointerException("idGenerator cannot be null!");
		}
		generator = idGenerator;
	}

	/**
	 * 获取新的Session
	 * 
	 * @return 新生成的Session
	 */
	public synchronized Session nextSession() {
		Session newSession = new Session(generator.next());
		session = newSession;
		return newSession;
	}

	/**
	 * 让idGenerator重新计数
	 * 
	 */
	public synchronized void resetGenerator() {
		// Resets only the counter; the stored current session is kept.
		generator.reset();
	}

	/**
	 * 返回当前的session
	 * 
	 * @return 当前的Session。
	 */
	public synchronized Session getSession() {
		return session;
	}

	/**
	 * Same as nextSession.
	 */
	public Session nextId() {
		return nextSession();
	}
}
