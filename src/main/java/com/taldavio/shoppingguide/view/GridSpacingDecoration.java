/*
 * Adds spacing around the cells of a RecyclerView grid, but only for items whose viewType is 4;
 * all other items get no offsets.
 */
package com.taldavio.shoppingguide.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taldavio.shoppingguide.model.HomeGoodsEntity;

import java.util.ArrayList;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private int spanCount;
	private int spacing;
	private boolean reverse;
	private ArrayList<HomeGoodsEntity> items;

	public GridSpacingDecoration(int spanCount, int spacing, boolean reverse, ArrayList<HomeGoodsEntity> items) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.reverse = reverse;
		this.items = items;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		// items must be the same list, in the same order, as the adapter's, because the adapter
		// position indexes into it.
		HomeGoodsEntity entity = items.get(position);
		if (entity.viewType == 4) {
			int column;
			int pos = entity.itemPositon;
			// The column comes from the entity's own itemPositon within the grid, not from the
			// adapter position.
			column = pos % spanCount;

			if (this.reverse == false) {
				// Each cell gives up spacing/spanCount in total, so all cells keep the same width.
				// With 2 columns and spacing 20, column 0 gets left 0 and right 10, and column 1
				// gets left 10 and right 0.
				outRect.left = this.spacing * column / spanCount;
				outRect.right = this.spacing - (column + 1) * this.spacing / spanCount;

				if (pos >= spanCount) {
					outRect.top = this.spacing;
				}
			} else {
				// Mirrored form: the same example gives column 0 left 20 and right 10, and column
				// 1 left 10 and right 20. The first row gets top spacing and every row gets bottom
				// spacing.
				outRect.left = this.spacing - this.spacing * column / spanCount;
				outRect.right = (column + 1) * this.spacing / spanCount;

				if (pos < spanCount) {
					outRect.top = this.spacing;
				}
				outRect.bottom = this.spacing;
			}
		}
	}
}
