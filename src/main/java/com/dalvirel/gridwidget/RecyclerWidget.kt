/*
 * Wraps a RecyclerView and an empty-view container in a FrameLayout, leaving the layout manager
 * and adapter to subclasses. Construction inflates widget_grid and then runs prepareLayouts, which
 * parses attributes, installs the layout manager and then the adapter, copies scroll settings onto
 * the list and starts with the list showing. The item methods change the adapter's list, notify
 * the adapter and then show either the list or the empty container. Paging is attached separately
 * through setLoadMoreListener.
 */
package com.dalvirel.gridwidget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

abstract class RecyclerWidget: FrameLayout {

    companion object {
        val ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL

        var ORIENTATION_VERTICAL = RecyclerView.VERTICAL
            private set
    }

    val inflater = LayoutInflater.from(context)!!

    /**
     * Set once during construction by initGridLayoutManager, and the same instance is installed on
     * the inner RecyclerView, so it is initialized before any public method can run.
     */
    lateinit var gridLayoutManager: RecyclerView.LayoutManager

    lateinit var adapter: GridAdapter

    /**
     * The default 0 equals RecyclerView.HORIZONTAL until parseAttrs overwrites it, which happens
     * before a subclass builds its layout manager.
     */
    protected var orientation = 0

    /**
     * The value -1 means no layout. Any assignment, including the one made while parsing
     * attributes, rebuilds the empty-view container through initEmptyView.
     */
    var emptyViewLayoutId: Int = -1
        set(value) {
            field = value
            initEmptyView()
        }
    var emptyView: View? = null
        set(value) {
            field = value
            // Resetting the id runs initEmptyView, which clears the container before the new view
            // is added, so only the latest view stays. A null value just leaves the container
            // empty.
            emptyViewLayoutId = -1
            value?.let { findViewById<FrameLayout>(R.id.emptyViewContainer).addView(it) }
        }

    var scrollListener: EndlessRecyclerViewScrollListener? = null

    protected var attrs: AttributeSet? = null
    protected val attrsParser: GridWidgetAttrsParser

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        // Inflation has to come first, because every later step looks up recyclerView or
        // emptyViewContainer inside this layout.
        inflater.inflate(R.layout.widget_grid, this, true)
        this.attrs = attrs
        this.attrsParser = GridWidgetAttrsParser(context, attrs)

        prepareLayouts()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflater.inflate(R.layout.widget_grid, this, true)
        this.attrs = attrs
        this.attrsParser = GridWidgetAttrsParser(context, attrs)

        prepareLayouts()
    }


    /**
     * The steps run in order: orientation must be parsed before a subclass builds its layout
     * manager, and the adapter is attached after the manager.
     */
    private fun prepareLayouts() {
        parseAttrs()

        initGridLayoutManager()
        initAdapter()

        initRecyclerViewAttrs()
        hideEmptyView()

    }

    protected open fun parseAttrs(){
        orientation = attrsParser.attrOrientation
        emptyViewLayoutId = attrsParser.attrEmptyViewLayoutId
    }

    private fun handleViewsVisibility() {
        // Runs after each change to the items, so exactly one of the empty container and the list
        // is visible.
        if(adapter.hasNoData()){
            showEmptyView()
        } else {
            hideEmptyView()
        }
    }

    fun showEmptyView(){
        val emptyViewContainer = findViewById<FrameLayout>(R.id.emptyViewContainer)
        emptyViewContainer.visibility = View.VISIBLE

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.visibility = View.GONE
    }

    fun hideEmptyView(){
        val emptyViewContainer = findViewById<FrameLayout>(R.id.emptyViewContainer)
        emptyViewContainer.visibility = View.GONE

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.visibility = View.VISIBLE
    }


    private fun initEmptyView() {
        findViewById<FrameLayout>(R.id.emptyViewContainer).removeAllViews()
        // Only positive ids are inflated, so the -1 default leaves the container empty.
        if(emptyViewLayoutId > 0){
            inflater.inflate(emptyViewLayoutId, findViewById(R.id.emptyViewContainer), true)
        }
    }

    private fun initAdapter() {
        adapter = getGridAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    abstract fun getGridAdapter(): GridAdapter

    private fun initGridLayoutManager() {
        gridLayoutManager = getLayoutManager()
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
    }

    abstract fun getLayoutManager(): RecyclerView.LayoutManager

    private fun initRecyclerViewAttrs() {
        // Copies this widget's own scroll settings, as View read them from XML, onto the inner
        // list. The nested-scrolling flag exists on View only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = this.isNestedScrollingEnabled
        }
        this.findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = this.overScrollMode
        this.findViewById<RecyclerView>(R.id.recyclerView).isVerticalScrollBarEnabled = this.isVerticalScrollBarEnabled
        this.findViewById<RecyclerView>(R.id.recyclerView).isHorizontalScrollBarEnabled = this.isHorizontalScrollBarEnabled
        this.findViewById<RecyclerView>(R.id.recyclerView).scrollBarStyle = this.scrollBarStyle
        this.findViewById<RecyclerView>(R.id.recyclerView).setScrollBarSize(this.scrollBarSize)
    }


    fun setLoadMoreListener(listener: LoadMoreListener, countBeforeLoad: Int) {
        // Only one endless listener stays attached, because the previous one is detached before a
        // new one is built.
        if (this.scrollListener != null) {
            findViewById<RecyclerView>(R.id.recyclerView).removeOnScrollListener(this.scrollListener!!)
            this.scrollListener = null
        }
        // The scroll listener is built for the concrete layout manager type in use
        val layoutManager = findViewById<RecyclerView>(R.id.recyclerView).layoutManager
        // GridLayoutManager extends LinearLayoutManager, so it has to be tested before the linear
        // branch. Otherwise a grid would get the linear constructor, which ignores
        // countBeforeLoad. Any other layout manager type leaves no listener attached.
        if (layoutManager is StaggeredGridLayoutManager) {
            this.scrollListener = EndlessRecyclerViewScrollListener(layoutManager, countBeforeLoad, listener)
        } else if (layoutManager is GridLayoutManager) {
            this.scrollListener = EndlessRecyclerViewScrollListener(layoutManager, countBeforeLoad, listener)
        } else if (layoutManager is LinearLayoutManager) {
            this.scrollListener = EndlessRecyclerViewScrollListener(layoutManager, listener)
        }

        this.scrollListener?.let { findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(it) }
    }

    fun setGridWidgetPresenter(presenter: GridWidgetPresenter){
        adapter.gridWidgetPresenter = presenter
    }

    fun setGridItems(gridItems: List<Any>){
        // The caller's list is copied, so later changes to it don't reach the adapter, and every
        // row is rebound.
        adapter.gridItemList = gridItems.toMutableList()
        adapter.notifyDataSetChanged()
        handleViewsVisibility()
    }

    fun clearGridItems(){
        if(scrollListener != null){
            // The endless listener's state is reset together with the items.
            scrollListener?.resetState()
        }
        adapter.clearItems()
        handleViewsVisibility()

    }

    fun addGridItems(gridItems: List<Any>){
        // Returning early skips an insert notification for zero items and the visibility check.
        if(gridItems.isEmpty()){
            return
        }
        // This is the position of the first new item, taken before appending: with 10 items and 5
        // added, the adapter is told of 5 inserts starting at 10.
        val start = adapter.itemCount
        adapter.gridItemList.addAll(gridItems.toMutableList())
        adapter.notifyItemRangeInserted(start, gridItems.size)
        handleViewsVisibility()
    }

    fun addGridItem(gridItem: Any){
        adapter.gridItemList.add(gridItem)
        // After the add, the new item is the last one: a list of 3 grows to 4, and position 3 is
        // reported.
        adapter.notifyItemInserted(adapter.itemCount-1)
        handleViewsVisibility()
    }

    fun updateGridItemAtIndex(item: Any, index: Int){
        adapter.updateItemAtIndex(item, index)
    }
    
    fun getItemAtIndex(index: Int) = adapter.getItemAtIndex(index)

    fun setOnItemClickListener(listener: GridAdapter.OnGridItemClickListener?) {
        adapter.onGridItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: GridAdapter.OnGridItemLongClickListener?) {
        adapter.onGridItemLongClickListener = listener
    }

    fun scrollTo(position: Int){
        // Jumps to the adapter position without animating the scroll.
        this.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(position)
    }
}
