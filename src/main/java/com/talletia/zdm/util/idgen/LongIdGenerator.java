package com.talletia.zdm.util.idgen;

/**
 * The counter starts at value and each next adds step. The first id is the start plus one step, so
 * the default gives "1".
 */
public class LongIdGenerator implements IdGenerator {
	private long value = 0;
	private int step = 1;

	/**
	 * 无参构造函数
	 */
	public LongIdGenerator() {
		this(0, 1);
	}

	/**
	 * 构造函数
	 * 
	 * @param value
	 *            初始值
	 */
	public LongIdGenerator(int value) {
		this(value, 1);
	}

	/**
	 * 全参构造函数
	 * 
	 * @param value
	 *            初始值
	 * @param step
	 *            增长的长度
	 */
	public LongIdGenerator(long value, int step) {
		this.value = value;
		this.step = step;
	}

	/**
	 * 获取下一个ID
	 * 
	 * @return String method return value
	 */
	@Override
	public synchronized String next() {
		// Adds before returning, so next never returns the starting value itself.
		value += step;
		return String.valueOf(value);
	}

	/**
	 * 设置步长
	 */
	public void setStep(int step) {
		this.step = step;
	}

	/**
	 * 设置初始赋值
	 */
	public void setValue(long value) {
		this.value = value;
	}

	/**
	 * 重置
	 */
	@Override
	public void reset() {
		// Always goes back to 0, even when the constructor was given another start value.
		value = 0;
	}

	/**
	 * 获取当前值
	 * 
	 * @return String method return value
	 */
	@Override
	public synchronized String current() {
		return String.valueOf(value);
	}

	/**
	 * 获取当前值
	 * 
	 * @return 当前值
	 */
	public long getValue() {
		return value;
	}

	/**
	 * 获取步长
	 * 
	 * @return 步长
	 */
	public int getStep() {
		return step;
	}
}
