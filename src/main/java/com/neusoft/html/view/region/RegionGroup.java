/*
 * Pairs a painter with the rectangles it draws, answers touch hit tests and the vertical span
 * covered, and holds shared filters that select groups by painter type name.
 */
package com.neusoft.html.view.region;

/**
 * 区域集定义
 *
 */
public class RegionGroup {

	private RegionPainter painter;
	private Rectangle[] regions;
	private float[] yRange;
	
	/**
	 * 构造函数
	 * 
	 * @param painter 画笔
	 * @param regions 区域
	 */
	public RegionGroup(RegionPainter painter, Rectangle[] regions) {
		this.painter = painter;
		this.regions = regions;
	}
	
	/**
	 * 获取画笔方法
	 * 
	 * @return 画笔方法
	 */
	public RegionPainter getPainter() {
		return painter;
	}

	/**
	 * 判断触摸点是否落在区域内（允许一定误差）
	 * 
	 * @param wx 触摸点X轴坐标
	 * @param wy 触摸点Y轴坐标
	 * @param tolerance 允许的距离误差
	 * @return 是否命中
	 */
	public boolean hitTest(int wx, int wy, int tolerance) {
		if (regions != null) {
			float minDist = Integer.MAX_VALUE;
			for (Rectangle rect: regions) {
				minDist = Math.min(minDist, rect.distanceTo(wx, wy));
				// Returns at the first rectangle close enough, using distanceTo's larger axis gap;
				// with tolerance 5 a point 5 px away hits but one 6 px away does not.
				if (minDist < tolerance + 1) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取画笔覆盖Y轴
	 * 
	 * @return Y轴范围
	 */
	public float[] getYRange() {
		// The span is computed once and cached, so later changes to the array are not seen; with
		// no regions it stays 0..0.
		if (yRange != null) {
			return yRange;
		}
		yRange = new float[2];
		if (regions != null && regions.length > 0) {
			yRange[0] = regions[0].top;
			yRange[1] = regions[0].bottom;
			for (Rectangle rect : regions) {
				if (yRange[0] > rect.top) {
					yRange[0] = rect.top;
				}
				if (yRange[1] < rect.bottom) {
					yRange[1] = rect.bottom;
				}
			}
		}
		return yRange;
	}
	
	/**
	 * 只接受画笔类型为已支持类型（书摘和脚注）的区域集
	 */
	public static RegionFilter SUPPORTED_ONLY = new SupportedTypeFilter();
	
	static {
		// Registers the type names that the digest and footnote painters return, which
		// SUPPORTED_ONLY checks when it runs.
		SupportSoul.addSupportSoul("BookDigest");
		SupportSoul.addSupportSoul("FootNote");
	}

	/**
	 * 接受所有区域集
	 */
	public static RegionFilter ACCEPT_ALL = new AcceptAllFilter();

	/**
	 * 获取区域
	 * 
	 * @return 取回的区域
	 */
	public Rectangle[] getRegions() {
		return regions;
	}
}
