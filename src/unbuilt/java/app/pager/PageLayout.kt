/*
 * Wraps a page list as a Scrollable and derives a measured page layout from a set of nullable
 * state inputs. layoutState yields a MeasuredContentLayout only once every required input is set;
 * otherwise it yields EmptyContentLayout. To build it, it picks an anchor item near the pivot
 * (half the available space) and then measures neighbouring items backward and forward from it.
 * Until refresh runs, scrollTo and animateTo only record the requested page and offset; refresh
 * then replays that request and any pending one. Factory saves currentStart and targetOffset, so a
 * restored instance starts at the same page.
 */
package app.pager

import geometry.PixelSize
import items.PageItem
import items.PageList
import kotlin.math.roundToInt
import mutate.ScrollPriority
import saver.SerializerFactory
import scroll.ScrollScope
import scroll.Scrollable
import state.DerivedValue
import state.StateFactory
import state.StateValue

/**
 * viewportOffset and spacing hold the last requested page index and offset. They are also the
 * fallback values for currentStart and targetOffset while no positioned measured layout exists.
 */
class PageLayout(
	private var viewportOffset: Int,
	private var spacing: Int
) : Scrollable {
	/**
	 * The saved list order [currentStart, targetOffset] must match the restore order, where
	 * values[0] becomes viewportOffset.
	 */
	companion object {
		/** Saves and restores the current page index and page offset. */
		val Factory = SerializerFactory.create(
			{ layout: PageLayout ->
				listOf(layout.currentStart, layout.targetOffset)
			},
			{ values: List<Int> ->
				PageLayout(values[0], values[1])
			}
		)
	}

	val pages: PageList = PageList(0, 0)
	/**
	 * layoutState stays EmptyContentLayout until scrollOffset, sizing, gapSize, availableSpace,
	 * itemSize, reverseLayout, totalContentSize and endContentPadding are all non-null.
	 */
	val scrollOffset: StateValue<Int?>
		= StateFactory.create(initialValue = null)
	val totalContentSize: StateValue<Int?>
		= StateFactory.create(initialValue = null)
	val endContentPadding: StateValue<Int?>
		= StateFactory.create(initialValue = null)
	val sizing: StateValue<Sizing?>
		= StateFactory.create(initialValue = null)
	val gapSize: StateValue<Int?>
		= StateFactory.create(initialValue = null)
	val availableSpace: StateValue<Int?>
		= StateFactory.create(initialValue = null)
	val reverseLayout: StateValue<Boolean?>
		= StateFactory.create(initialValue = null)
	val itemSize: StateValue<Bounds?>
		= StateFactory.create(initialValue = null)
	/**
	 * When set, the first and last list items count as edge items and are never measured as pages.
	 * pageCount drops by two, and animateTo shifts target indexes by one.
	 */
	val gapState: StateValue<GapState?>
		= StateFactory.create(initialValue = null)
	/**
	 * Stays false until refresh. While false, animateTo only stores its arguments and the layout
	 * reports current page and offset as 0.
	 */
	val isRefreshing: StateValue<Boolean>
		= StateFactory.create(initialValue = false)
	val pivotAtEnd: StateValue<Boolean>
		= StateFactory.create(initialValue = false)

	// Scroll request that could not be applied yet because its item was not laid out
	private val restoreAnchorIndex: StateValue<Int?>
		= StateFactory.create(initialValue = null)
	/**
	 * Read with !! in refresh whenever restoreAnchorIndex is non-null, so both are always written
	 * together.
	 */
	private val restoreAnchorOffset: StateValue<Int?>
		= StateFactory.create(initialValue = null)
	/**
	 * Holds the animate flag of the pending request for refresh to replay.
	 */
	private val pivotIsMousePosition: StateValue<Boolean>
		= StateFactory.create(initialValue = false)

	/**
	 * Page index of a positioned measured layout, otherwise the requested viewportOffset.
	 */
	private val currentIndexState: DerivedValue<Int>
		= StateFactory.derive {
			(layout as? MeasuredContentLayout)
				?.let { measured ->
					(if (measured.isPositioned) measured.currentPage else null)
						?: viewportOffset
				}
				?: viewportOffset
		}

	/**
	 * Evaluates to 0 until the inputs are set; otherwise it is the layout's contentSize minus one
	 * gap, floored at 0 (500 and 16 give 484).
	 */
	private val beforePivotGap: DerivedValue<Int>
		= StateFactory.derive {
			if (scrollOffset.value != null && sizing.value != null && gapSize.value != null
				&& availableSpace.value != null && itemSize.value != null
				&& reverseLayout.value != null && totalContentSize.value != null
				&& gapState.value != null && gapState.value != null
			) {
				(layout.contentSize - gapSize.value!!).coerceAtLeast(0)
			} else {
				0
			}
		}

	/**
	 * Same as beforePivotGap but based on visibleContentSize, and it also needs at least one
	 * visible page.
	 */
	private val afterPivotGap: DerivedValue<Int>
		= StateFactory.derive {
			if (scrollOffset.value != null && sizing.value != null && gapSize.value != null
				&& availableSpace.value != null && itemSize.value != null
				&& reverseLayout.value != null && totalContentSize.value != null
				&& gapState.value != null && !layout.visiblePages().isEmpty()
			) {
				(layout.visibleContentSize - gapSize.value!!).coerceAtLeast(0)
			} else {
				0
			}
		}

	private val layoutState: DerivedValue<ContentLayout> = StateFactory.derive {
		if (scrollOffset.value != null && sizing.value != null && gapSize.value != null
			&& availableSpace.value != null && itemSize.value != null
			&& reverseLayout.value != null && totalContentSize.value != null
			&& endContentPadding.value != null
		) {
			// viewportStart shifts the list's viewport start by scrollOffset; all page positions
			// below are compared against it.
			val pageList = mutableListOf<AnchoredItem>()
			val containerSize = availableSpace.value!!
			val isActive = isRefreshing.value || pivotAtEnd.value
			val viewportStart = pages.layoutInfo.viewportStartOffset + scrollOffset.value!!
			val anchorIndex = findVisibleIndex(viewportStart)
			val currentPage: Int
			val currentPageOffset: Int
			if (anchorIndex != null) {
				val visibleItems = pages.layoutInfo.visibleItems
				val anchorItem = visibleItems[anchorIndex]
				val anchorPage = measurePage(
					anchorItem.offset,
					anchorItem,
					viewportStart,
					containerSize,
					pivot,
					sizing.value!!,
					totalContentSize.value!!,
					itemSize.value!!,
					gapState.value,
					isActive
				)
				pageList.add(anchorPage)
				currentPage = anchorPage.index
				// The reported offset is the negated measured offset of the anchor page.
				currentPageOffset = -anchorPage.offset
				val anchorStart = anchorItem.offset +
					(leadingEdge(anchorPage, itemSize.value!!) - anchorPoint(anchorPage, itemSize.value!!)).roundToInt()

				// Lay out the pages before the anchor, walking backwards
				var position = anchorStart - gapSize.value!!
				(anchorIndex - 1 downTo 0).forEach { index ->
					if (position >= viewportStart) {
						// Pages are placed to end at position and inserted at the front so the
						// list stays in ascending order. Edge items are skipped without moving
						// position, and nothing more is added once position falls below
						// viewportStart.
						val item = pages.layoutInfo.visibleItems[index]
						if (!isEdgeItem(item)) {
							val page = measurePage(
								position - item.size,
								item,
								viewportStart,
								containerSize,
								pivot,
								sizing.value!!,
								totalContentSize.value!!,
								itemSize.value!!,
								gapState.value,
								isActive
							)
							pageList.add(0, page)
							position = position - page.extent - gapSize.value!!
						}
					}
				}

				// Lay out the pages after the anchor
				var nextPosition = anchorStart + anchorPage.extent + gapSize.value!!
				(anchorIndex + 1 until visibleItems.size).forEach { index ->
					if (nextPosition - containerSize <= viewportStart) {
						// Items are added while the next start is at most one container length
						// past viewportStart. For example, with viewportStart 0, containerSize
						// 1000 and nextPosition 1016, the check 16 <= 0 fails and no more pages
						// are added.
						val item = pages.layoutInfo.visibleItems[index]
						if (!isEdgeItem(item)) {
							val page = measurePage(
								nextPosition,
								item,
								viewportStart,
								containerSize,
								pivot,
								sizing.value!!,
								totalContentSize.value!!,
								itemSize.value!!,
								gapState.value,
								isActive
							)
							pageList.add(page)
							nextPosition += page.extent + gapSize.value!!
						}
					}
				}
			} else {
				// With no visible non-edge item, the page list stays empty and the layout reports
				// page 0 at offset 0.
				currentPageOffset = 0
				currentPage = 0
			}

			// Edge items are excluded from the count, so 7 items give 5 pages.
			val pageCount = if (gapState.value != null) {
				(pages.layoutInfo.totalItemsCount - 2).coerceAtLeast(0)
			} else {
				pages.layoutInfo.totalItemsCount
			}
			// While refreshing, scrolling is reported only when a request is pending. Otherwise,
			// with gapState set, fewer than two visible items give false, exactly two give true,
			// and more are decided by shouldWrap.
			val canScroll = if (!isRefreshing.value) {
				if (gapState.value != null) {
					when {
						pages.layoutInfo.visibleItems.size < 2 -> false
						pages.layoutInfo.visibleItems.size != 2 ->
							shouldWrap(pages.layoutInfo.visibleItems, pages.layoutInfo.totalItemsCount)
						else -> true
					}
				} else {
					true
				}
			} else {
				restoreAnchorIndex.value != null
			}

			// The viewport height is reduced by scrollOffset on both sides: height 800 with
			// scrollOffset 50 gives 700.
			MeasuredContentLayout(
				pageList,
				scrollOffset.value!! + pages.layoutInfo.viewportStartOffset,
				pages.layoutInfo.viewportEndOffset - scrollOffset.value!!,
				pageCount,
				if (isRefreshing.value) currentPage else 0,
				if (isRefreshing.value) currentPageOffset else 0,
				reverseLayout.value!!,
				pages.layoutInfo.orientation,
				PixelSize(
					pages.layoutInfo.viewportSize.width,
					pages.layoutInfo.viewportSize.height - scrollOffset.value!! * 2
				),
				totalContentSize.value!!,
				endContentPadding.value!!,
				computeTrailingGap(pageList, pageCount),
				computeLeadingGap(pageList, pageCount),
				canScroll,
				isRefreshing.value,
				itemSize.value!!
			)
		} else {
			EmptyContentLayout
		}
	}

	/**
	 * Both helpers require gapSize and gapState to be set. With pivot 500, gap 20, y 30 and an
	 * item of size 200, this returns 500-20-30-100 = 350; a null item subtracts 0.
	 */
	private fun trailingSpace(n: AnchoredItem?): Int {
		return pivot - gapSize.value!! - gapState.value!!.y - (n?.halfExtent ?: 0)
	}

	private fun leadingSpace(m: PageItem?): Int {
		return pivot - gapSize.value!! - gapState.value!!.y - (m?.halfSpacingBefore ?: 0)
	}

	/**
	 * Returns true at once if the first visible item has a positive size. Otherwise it starts from
	 * the space in front of item currencyIndex+1 (capped at count-2) and subtracts gap plus size
	 * for each visible item between index 1 and currencyIndex. It wraps if less than one gap
	 * remains.
	 */
	private fun shouldWrap(items: List<PageItem>, pageCount: Int): Boolean {
		if (pages.layoutInfo.visibleItems.first().size > 0) return true
		val currencyIndex = (gapState.value!!.currencyIndex + 1).coerceAtMost(pageCount - 2)

		var leadingSpace = leadingSpace(
			items.find { m ->
				m.index == currencyIndex
			}
		)
		if (leadingSpace > 0f) {
			items.map { m ->
				if (m.index != 0 && m.index < currencyIndex) {
					leadingSpace = leadingSpace - gapSize.value!! - m.size
				}
			}
		}

		return leadingSpace < gapSize.value!!
	}

	/**
	 * Integer half of the size (201 gives 100), or 0 when itemSize is Bounds.Start.
	 */
	private val AnchoredItem.halfExtent: Int
		get() = when {
			itemSize.value == null || itemSize.value != Bounds.Start -> size / 2
			else -> 0
		}

	/**
	 * The remaining part of the size: 201 gives 101, or the whole size under Bounds.Start.
	 */
	private val AnchoredItem.sizeNoSpacing: Int
		get() = size - halfExtent

	private val PageItem.halfSpacingBefore: Int
		get() = when {
			itemSize.value == null || itemSize.value != Bounds.Start -> size / 2
			else -> 0
		}

	/**
	 * Non-zero only when the last measured page is the final page. For example, availableSpace
	 * 1000, pivot 500 and sizeNoSpacing 101 give 399.
	 */
	private fun computeLeadingGap(items: List<AnchoredItem>, pageCount: Int): Int = when {
		gapState.value != null && items.isNotEmpty() && items.last()
			.index == pageCount - 1 -> {
			availableSpace.value!! - pivot - items.last().sizeNoSpacing
		}

		else -> 0
	}

	/**
	 * Applies only when no page is measured or the first one is page 0. The space before the
	 * currency page is reduced by every earlier page and its gap; one gap is then added back and
	 * the result floored at 0.
	 */
	private fun computeTrailingGap(items: List<AnchoredItem>, pageCount: Int): Int = when {
		gapState.value != null && (items.isEmpty() || items.first().index == 0) -> {
			val currencyIndex = gapState.value!!.currencyIndex.coerceAtMost(pageCount - 1)
			var space = trailingSpace(
				items.find { m ->
					m.index == currencyIndex
				}
			)
			if (space > 0f) {
				items.map { m ->
					if (m.index < currencyIndex) {
						space = space - gapSize.value!! - m.size
					}
				}
			}
			(space + gapSize.value!!).coerceAtLeast(0)
		}

		else -> 0
	}

	/**
	 * Edge items exist only while gapState is set.
	 */
	private fun isEdgeItem(m: PageItem): Boolean {
		if (gapState.value != null) {
			if (m.index == 0 || m.index == pages.layoutInfo.totalItemsCount - 1) return true
		}
		return false
	}

	// Index of the first visible non-edge item that reaches past the pivot, else the last non-edge one
	private fun findVisibleIndex(scrollOffset: Int): Int? {
		val size = pages.layoutInfo.visibleItems.size
		var result: Int? = null
		for (i in 0 until size) {
			val m = pages.layoutInfo.visibleItems[i]
			if (!isEdgeItem(m)) {
				val distance = (m.offset - scrollOffset + m.size).toFloat() + gapSize.value!!.toFloat() / 2f
				result = i
				if (distance > pivot) return result
			}
		}
		return result
	}

	val layout: ContentLayout
		get() = this.layoutState.value

	val totalSize: Int
		get() = this.beforePivotGap.value

	val visibleSize: Int
		get() = this.afterPivotGap.value

	/**
	 * Integer half of availableSpace; it throws if availableSpace is still null.
	 */
	private val pivot: Int
		get() = availableSpace.value!! / 2

	val currentStart: Int
		get() = this.currentIndexState.value

	/**
	 * The page offset of a positioned measured layout, otherwise the requested spacing.
	 */
	val targetOffset: Int
		get() {
			val measured = layout as? MeasuredContentLayout
			if (measured != null) {
				val offset = if (measured.isPositioned) measured.currentPageOffset else null
				if (offset != null) return offset
			}
			return spacing
		}

	/**
	 * The first call turns refreshing on and replays the stored request. A pending request is then
	 * cleared before being replayed, because animateTo may store a new one.
	 */
	suspend fun refresh() {
		if (!isRefreshing.value) {
			isRefreshing.value = true
			scrollTo(
				viewportOffset,
				spacing
			)
		}
		if (restoreAnchorIndex.value == null) return
		val animate = pivotIsMousePosition.value
		val newViewportOffset = restoreAnchorIndex.value!!
		val newSpacing = restoreAnchorOffset.value!!

		restoreAnchorIndex.value = null

		animateTo(
			animate,
			newViewportOffset,
			newSpacing
		)
	}

	suspend fun scrollTo(viewportOffset: Int, spacing: Int) {
		animateTo(false, viewportOffset, spacing)
	}

	suspend fun animateTo(animate: Boolean, viewportOffset: Int, spacing: Int) {
		if (!isRefreshing.value) {
			this.viewportOffset = viewportOffset
			this.spacing = spacing
			return
		}
		// The index is clamped to the last page, floored at 0. With 5 pages, 9 becomes 4, and with
		// gapState set the target item becomes 5.
		val clampedIndex = viewportOffset.coerceAtMost((layout.pageCount - 1).coerceAtLeast(0))
		val targetIndex = (if (gapState.value != null) 1 else 0) + clampedIndex
		val extremeOffset = totalContentSize.value!! - pivot
		val alignment = itemSize.value
		// Under Bounds.Start the offset needs no half-item centring, so it scrolls directly.
		if (alignment != null && alignment == Bounds.Start) {
			pages.scrollToPage(
				animate,
				targetIndex,
				extremeOffset + spacing
			)
			return
		}
		// If the target is not laid out, it scrolls first using half the average page size as an
		// estimate, then looks the item up again.
		var current = pages.layoutInfo.findItem(targetIndex)
		if (current == null) {
			val newSpacing = layout.averagePageSize() / 2 + extremeOffset + spacing

			pages.scrollToPage(animate, targetIndex, newSpacing)
			current = pages.layoutInfo.findItem(targetIndex)
		}
		// If the item is still missing, the request is kept for the next refresh.
		if (current == null) {
			restoreAnchorIndex.value = clampedIndex
			restoreAnchorOffset.value = spacing
			pivotIsMousePosition.value = animate
			return
		}
		// Nothing to do when the layout already shows the requested page and offset.
		if (currentStart == viewportOffset && targetOffset == spacing) {
			return
		}
		// Centres using half of the item's measured size plus the requested spacing.
		pages.scrollToPage(
			animate,
			targetIndex,
			extremeOffset
					+ current.size / 2
					+ spacing
		)
	}

	/**
	 * All Scrollable members delegate to the page list.
	 */
	override fun isScrollInProgress(): Boolean
		= pages.isScrollInProgress()

	override fun canScrollBackward(): Boolean
		= pages.canScrollBackward()

	override fun canScrollForward(): Boolean
		= pages.canScrollForward()

	override suspend fun scroll(
		scrollPriority: ScrollPriority,
		block: suspend ScrollScope.() -> Unit
	) {
		pages.scroll(
			scrollPriority,
			block
		)
	}

	override fun dispatchRawDelta(offset: Float): Float
		= pages.dispatchRawDelta(offset)
}
