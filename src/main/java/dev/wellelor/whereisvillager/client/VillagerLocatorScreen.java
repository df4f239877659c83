/*
 * Shows a client-side list of villager snapshot entries that can be filtered by tab and by a
 * search text, sorted, paged, starred as favorites and picked for tracking. Entries arrive through
 * the constructor or updateEntries and are kept as an immutable list. filteredEntries recomputes
 * the visible, ordered list on every call; render, clicks and paging all read that result together
 * with page and pageSize. method_25426 computes the whole layout and registers every widget, and
 * updatePageButtons then keeps their labels and flags in step with the current state. Page,
 * priority profession and favorites live in shared stores, so they survive reopening the screen.
 */
package dev.wellelor.whereisvillager.client;

import dev.wellelor.whereisvillager.network.LocatorSnapshotPayload;
import dev.wellelor.whereisvillager.network.RefreshSnapshotPayload;
import dev.wellelor.whereisvillager.service.VillagerSnapshotService;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_11909;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Villager list screen with search, sorting, favorite and tracking controls. */
public final class VillagerLocatorScreen extends class_437 {
	/**
	 * Upper bound on the panel width; narrower windows use their width minus twice SCREEN_MARGIN,
	 * so a window 400 wide gives a 384-wide panel.
	 */
	private static final int PANEL_MAX_WIDTH = 470;
	/**
	 * Vertical pitch of one list row. pageSize, row drawing and both click hit tests divide by it,
	 * so changing it moves the drawn rows and their click areas together.
	 */
	private static final int ROW_HEIGHT = 31;
	/**
	 * Space kept free at the right of each row for the star; row text width is the list width
	 * minus this and a further 12.
	 */
	private static final int ROW_ACTION_WIDTH = 26;
	private static final int STAR_BUTTON_SIZE = 18;
	/**
	 * Fixed width of the tracking panel when it sits beside the list rather than below it.
	 */
	private static final int TRACKING_PANEL_WIDTH = 132;
	private static final int PANEL_GAP = 6;
	private static final int SCREEN_MARGIN = 8;
	private static final int CONTROL_HEIGHT = 20;
	private static final int CONTROL_GAP = 4;
	private static final int FOOTER_HEIGHT = 20;
	/**
	 * Smallest list-area height that allows the tracking panel to sit beside the list, and the
	 * largest height it gets when it is stacked below.
	 */
	private static final int TRACKING_PANEL_MIN_HEIGHT = 84;
	/**
	 * Both stores are shared singletons that outlive this screen, which lets a reopened screen
	 * restore its page, priority profession and favorite order.
	 */
	private static final FavoriteVillagerStore FAVORITES = FavoriteVillagerStore.getInstance();
	private static final LocatorPreferencesStore PREFERENCES = LocatorPreferencesStore.getInstance();
	/**
	 * Built once with lowercase output, no tone marks and 'ü' written as 'v', so the pinyin keys
	 * can be matched by plain ASCII typing.
	 */
	private static final HanyuPinyinOutputFormat PINYIN_FORMAT = createPinyinFormat();

	/**
	 * Immutable copy of the latest snapshot; updateEntries replaces it as a whole and never
	 * changes it in place.
	 */
	private List<LocatorSnapshotPayload.Entry> entries;
	/**
	 * Pinyin keys cached per villager UUID and rebuilt whenever entries change, so filtering
	 * doesn't convert names on every frame.
	 */
	private final Map<UUID, PinyinSearchTerms> pinyinSearchTerms = new HashMap<>();
	/**
	 * One star per visible row slot; the list index equals the row's position on the current page.
	 * The list is cleared and refilled each time method_25426 runs.
	 */
	private final List<class_4185> favoriteButtons = new ArrayList<>();
	private class_342 searchBox;
	private class_4185 professionSortButton;
	private class_4185 professionPriorityButton;
	private class_4185 distanceSortButton;
	private class_4185 statusSortButton;
	private class_4185 refreshButton;
	/**
	 * Raw text of the search box. It is only trimmed when filtering, so a rebuilt box can be
	 * refilled with exactly what was typed.
	 */
	private String searchQuery = "";
	/**
	 * Until sortExplicitlySelected is true, sortAscending is ignored, no arrow marker is shown and
	 * the favorites tab keeps its stored order.
	 */
	private SortMode sortMode = SortMode.DISTANCE;
	private boolean sortAscending = true;
	private boolean sortExplicitlySelected;
	/**
	 * May be null or empty; selectedPriorityProfessionId maps null to "", and an empty value means
	 * no profession is given priority.
	 */
	private String priorityProfessionId;
	private Tab selectedTab = Tab.ALL;
	/**
	 * The selection is kept as a UUID, not an entry, so it survives a snapshot refresh. It is
	 * cleared when that villager leaves the snapshot, when the tab changes or when the search text
	 * is edited.
	 */
	private UUID selectedVillagerId;
	/**
	 * Zero-based page index. It can briefly point past the last page and is clamped in
	 * method_25426, in render and in updateEntries.
	 */
	private int page;
	private int panelLeft;
	private int panelWidth;
	private int listWidth;
	/**
	 * Rows per page. It starts at 1 so that page counts computed before layout never divide by
	 * zero.
	 */
	private int pageSize = 1;
	private int panelTop;
	private int panelBottom;
	private int listTop;
	private int listBottom;
	private int footerY;
	private int trackingPanelLeft;
	private int trackingPanelTop;
	private int trackingPanelBottom;
	private int trackingPanelWidth;
	private boolean compactToolbar;
	/**
	 * Grid sizes for the control and tab rows. method_25426 resets them to five per row and one
	 * row, while the row arithmetic there still handles other values.
	 */
	private int controlsPerRow = 5;
	private int controlRows = 1;
	private int tabsPerRow = 5;
	private int tabRows = 1;
	private int tabsY;
	private class_4185 previousButton;
	private class_4185 nextButton;
	private class_4185 trackingButton;

	/** Creates a locator screen showing the given entries. */
	public VillagerLocatorScreen(List<LocatorSnapshotPayload.Entry> entries) {
		super(class_2561.method_43471("screen.whereisvillager.title"));
		// List.copyOf gives an unmodifiable list and rejects null elements, so a null entry fails
		// here rather than later during sorting.
		this.entries = List.copyOf(entries);
		this.rebuildPinyinSearchTerms();
		// The stored page may lie past the end, because pageSize isn't known until method_25426,
		// which clamps it.
		this.page = PREFERENCES.lastPage();
		this.priorityProfessionId = PREFERENCES.priorityProfessionId();
		// A stored priority profession turns on explicit profession sorting from the start, so the
		// order and the arrow marker agree with what the priority button shows.
		if (!this.selectedPriorityProfessionId().isEmpty()) {
			this.sortMode = SortMode.PROFESSION;
			this.sortExplicitlySelected = true;
		}
	}

	/**
	 * Takes a new snapshot while the screen is open. The selection is dropped only if that
	 * villager is gone. The page is clamped by ceiling division: 23 entries with pageSize 7 give
	 * (23 + 6) / 7 = 4 pages, so page 5 becomes 3.
	 */
	public void updateEntries(List<LocatorSnapshotPayload.Entry> entries) {
		this.entries = List.copyOf(entries);
		this.rebuildPinyinSearchTerms();
		if (this.selectedVillagerId != null && this.selectedEntry() == null) this.selectedVillagerId = null;
		int pageCount = Math.max(1, (this.filteredEntries().size() + this.pageSize - 1) / Math.max(1, this.pageSize));
		this.page = Math.min(this.page, pageCount - 1);
		this.updatePageButtons();
	}

	/**
	 * method_25426 computes the layout from field_22789 and field_22790 and creates every widget.
	 * It runs again whenever the screen is rebuilt, so all layout fields and the star list are
	 * recalculated each time.
	 */
	@Override
	protected void method_25426() {
		this.favoriteButtons.clear();
		// Clamped to at least 1 so later divisions and widget widths stay positive in tiny
		// windows.
		this.panelWidth = Math.max(1, Math.min(PANEL_MAX_WIDTH, this.field_22789 - SCREEN_MARGIN * 2));
		this.panelLeft = Math.max(0, (this.field_22789 - this.panelWidth) / 2);
		// One sixteenth of the height, kept within 4..10; a height of 240 gives 15, which is cut
		// to 10.
		this.panelTop = Math.max(4, Math.min(10, this.field_22790 / 16));
		// Leaves 25 pixels under the panel top for the heading, which is drawn at panelTop + 6.
		int controlY = this.panelTop + 25;
		// Compact mode picks the short translation keys for sort, refresh and tab labels; for
		// example a 420-wide panel or a 280-high window turns it on.
		this.compactToolbar = this.panelWidth < 430 || this.field_22790 < 300;
		this.controlsPerRow = 5;
		this.controlRows = 1;
		this.tabsPerRow = 5;
		this.tabRows = 1;
		this.searchBox = this.method_37063(new class_342(
				this.field_22793, this.panelLeft, controlY, Math.max(1, this.panelWidth), CONTROL_HEIGHT,
				class_2561.method_43471("screen.whereisvillager.search")));
		this.searchBox.method_1880(64);
		this.searchBox.method_47404(class_2561.method_43471("screen.whereisvillager.search.hint"));
		// Restores the earlier query so a rebuild doesn't lose the search.
		this.searchBox.method_1852(this.searchQuery);
		// Every edit clears the selection and returns to page 0, because the narrowed list may no
		// longer hold the old page or the selected row.
		this.searchBox.method_1863(value -> {
			this.searchQuery = value;
			this.selectedVillagerId = null;
			this.page = 0;
			this.updatePageButtons();
		});
		// Lays out the five toolbar controls in a grid. Row and column come from the index, and
		// each button takes an equal share of the row minus the gaps: a 470-wide panel with five
		// per row gives (470 - 16) / 5 = 90, with x stepping by 94.
		for (int index = 0; index < 5; index++) {
			int row = index / this.controlsPerRow;
			int col = index % this.controlsPerRow;
			// Number of buttons in this row; a last row that isn't full gets wider buttons.
			int buttons = Math.min(this.controlsPerRow, 5 - row * this.controlsPerRow);
			int width = Math.max(1, (this.panelWidth - CONTROL_GAP * (buttons - 1)) / buttons);
			int buttonX = this.panelLeft + col * (width + CONTROL_GAP);
			int buttonY = controlY + CONTROL_HEIGHT + CONTROL_GAP + row * (CONTROL_HEIGHT + CONTROL_GAP);
			class_4185 button = switch (index) {
				case 0 -> class_4185.method_46430(this.sortLabel(SortMode.PROFESSION),
						ignored -> this.selectSort(SortMode.PROFESSION)).method_46434(buttonX, buttonY, width,
						CONTROL_HEIGHT).method_46431();
				case 1 -> class_4185.method_46430(this.professionPriorityLabel(),
						ignored -> this.cycleProfessionPriority()).method_46434(buttonX, buttonY, width,
						CONTROL_HEIGHT).method_46431();
				case 2 -> class_4185.method_46430(this.sortLabel(SortMode.DISTANCE),
						ignored -> this.selectSort(SortMode.DISTANCE)).method_46434(buttonX, buttonY, width,
						CONTROL_HEIGHT).method_46431();
				case 3 -> class_4185.method_46430(this.sortLabel(SortMode.STATUS),
						ignored -> this.selectSort(SortMode.STATUS)).method_46434(buttonX, buttonY, width,
						CONTROL_HEIGHT).method_46431();
				default -> class_4185.method_46430(class_2561.method_43471(this.compactToolbar
								? "screen.whereisvillager.refresh.short" : "screen.whereisvillager.refresh"),
						ignored -> this.requestRefresh()).method_46434(buttonX, buttonY, width,
						CONTROL_HEIGHT).method_46431();
			};
			// Each button is stored in its field by index so that updateSortButtons and
			// updatePageButtons can relabel or switch it later.
			this.method_37063(button);
			switch (index) {
				case 0 -> this.professionSortButton = button;
				case 1 -> this.professionPriorityButton = button;
				case 2 -> this.distanceSortButton = button;
				case 3 -> this.statusSortButton = button;
				default -> this.refreshButton = button;
			}
		}
		// Tooltips always use the full keys, so the short compact labels are still explained on
		// hover.
		this.refreshButton.method_47400(class_7919.method_47407(
				class_2561.method_43471("screen.whereisvillager.refresh")));
		this.professionSortButton.method_47400(class_7919.method_47407(
				class_2561.method_43471("screen.whereisvillager.sort.profession")));
		this.professionPriorityButton.method_47400(class_7919.method_47407(
				class_2561.method_43471("screen.whereisvillager.sort.profession_priority.tooltip")));
		this.distanceSortButton.method_47400(class_7919.method_47407(
				class_2561.method_43471("screen.whereisvillager.sort.distance")));
		this.statusSortButton.method_47400(class_7919.method_47407(
				class_2561.method_43471("screen.whereisvillager.sort.status")));
		// With one control row this places the tabs at controlY + 24 + 24 + 4, below the search
		// box, the controls and an extra gap.
		this.tabsY = controlY + CONTROL_HEIGHT + CONTROL_GAP + this.controlRows * (CONTROL_HEIGHT + CONTROL_GAP)
				+ CONTROL_GAP;
		// Tabs use the same grid arithmetic as the controls. Render repeats it to place the
		// underline under the selected tab, so the two calculations must change together.
		for (int ordinal = 0; ordinal < Tab.values().length; ordinal++) {
			Tab tab = Tab.values()[ordinal];
			int row = ordinal / this.tabsPerRow;
			int col = ordinal % this.tabsPerRow;
			int buttons = Math.min(this.tabsPerRow, Tab.values().length - row * this.tabsPerRow);
			int width = Math.max(1, (this.panelWidth - CONTROL_GAP * (buttons - 1)) / buttons);
			int buttonX = this.panelLeft + col * (width + CONTROL_GAP);
			int buttonY = this.tabsY + row * (CONTROL_HEIGHT + CONTROL_GAP);
			class_4185 button = this.method_37063(class_4185.method_46430(
					this.tabLabel(tab), ignored -> this.selectTab(tab)).method_46434(buttonX, buttonY, width,
					CONTROL_HEIGHT).method_46431());
			button.method_47400(class_7919.method_47407(class_2561.method_43471(tab.translationKey)));
		}
		this.listTop = this.tabsY + this.tabRows * (CONTROL_HEIGHT + CONTROL_GAP) + CONTROL_GAP;
		// The footer sits 27 pixels above the bottom edge and never above y = 0.
		this.footerY = Math.max(0, this.field_22790 - FOOTER_HEIGHT - 7);
		// At least one row below listTop, so the list is never zero-height even when the window is
		// very short.
		this.panelBottom = Math.max(this.listTop + ROW_HEIGHT, this.footerY - 5);
		// The tracking panel goes beside the list only when the panel is at least 282 wide and the
		// list area is at least 84 high; otherwise it is stacked below the list.
		boolean sideTracking = this.panelWidth >= 282
				&& this.panelBottom - this.listTop >= TRACKING_PANEL_MIN_HEIGHT;
		if (sideTracking) {
			this.listWidth = Math.max(1, this.panelWidth - TRACKING_PANEL_WIDTH - PANEL_GAP);
			this.listBottom = this.panelBottom;
			this.trackingPanelLeft = this.panelLeft + this.listWidth + PANEL_GAP;
			this.trackingPanelTop = this.listTop;
			this.trackingPanelBottom = this.panelBottom;
			this.trackingPanelWidth = TRACKING_PANEL_WIDTH;
		} else {
			// In the stacked layout the tracking panel gets up to 84 pixels but always leaves one
			// row plus a gap: with 100 available, the height is min(84, 100 - 31 - 6) = 63 and
			// listBottom is panelBottom - 69.
			this.listWidth = Math.max(1, this.panelWidth);
			int availableList = Math.max(ROW_HEIGHT, this.panelBottom - this.listTop);
			int trackingHeight = Math.min(TRACKING_PANEL_MIN_HEIGHT,
					Math.max(0, availableList - ROW_HEIGHT - PANEL_GAP));
			this.listBottom = Math.max(this.listTop + ROW_HEIGHT, this.panelBottom - trackingHeight - PANEL_GAP);
			this.trackingPanelLeft = this.panelLeft;
			this.trackingPanelTop = this.listBottom + PANEL_GAP;
			this.trackingPanelBottom = this.panelBottom;
			this.trackingPanelWidth = this.panelWidth;
		}
		// Whole rows that fit: a list area 200 high holds 200 / 31 = 6 rows, and it is never less
		// than 1.
		this.pageSize = Math.max(1, (this.listBottom - this.listTop) / ROW_HEIGHT);
		int starWidth = Math.min(STAR_BUTTON_SIZE, Math.max(1, this.listWidth));
		// isFavoriteButton recomputes the same star width and x position, so both must stay in
		// sync.
		int starLeft = Math.max(this.panelLeft, this.panelLeft + this.listWidth - starWidth - 4);
		for (int index = 0; index < this.pageSize; index++) {
			// The lambda captures the row slot and not an entry; toggleFavorite resolves the slot
			// against the current page and filter when the star is clicked.
			int visibleIndex = index;
			// The hollow star is only a starting label; updateFavoriteButtons sets the real label,
			// tooltip and flags per slot.
			class_4185 star = this.method_37063(class_4185.method_46430(class_2561.method_43470("\u2606"),
					button -> this.toggleFavorite(visibleIndex)).method_46434(starLeft, this.listTop + index
					* ROW_HEIGHT + 4, starWidth, Math.min(STAR_BUTTON_SIZE, ROW_HEIGHT - 4)).method_46431());
			this.favoriteButtons.add(star);
		}
		int footerControlY = Math.min(this.footerY, Math.max(0, this.field_22790 - FOOTER_HEIGHT));
		int footerWidth = Math.max(1, Math.min(70, this.panelWidth));
		this.previousButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("<"),
				button -> this.changePage(-1)).method_46434(this.panelLeft, footerControlY,
				Math.min(28, this.panelWidth), FOOTER_HEIGHT).method_46431());
		// Placed 34 pixels right of the panel edge, but pulled left on very narrow panels so it
		// stays inside.
		this.nextButton = this.method_37063(class_4185.method_46430(class_2561.method_43470(">"),
				button -> this.changePage(1)).method_46434(Math.min(this.panelLeft + 34,
				this.panelLeft + this.panelWidth - Math.min(28, this.panelWidth)), footerControlY,
				Math.min(28, this.panelWidth), FOOTER_HEIGHT).method_46431());
		// Placed 70 pixels below the tracking panel top, or raised so it still ends above the
		// panel bottom when the panel is short.
		this.trackingButton = this.method_37063(class_4185.method_46430(
				class_2561.method_43471("screen.whereisvillager.tracking.start"),
				button -> this.toggleSelectedVillager()).method_46434(
				this.trackingPanelLeft + Math.min(8, Math.max(0, this.trackingPanelWidth - 1)),
				Math.min(this.trackingPanelTop + 70, Math.max(this.trackingPanelTop,
						this.trackingPanelBottom - CONTROL_HEIGHT)),
				Math.max(1, this.trackingPanelWidth - 16), CONTROL_HEIGHT).method_46431());
		// Both flags start false; updateTrackingButton sets them only when a villager is selected
		// and the panel is at least CONTROL_HEIGHT tall.
		this.trackingButton.field_22764 = false;
		this.trackingButton.field_22763 = false;
		this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"),
				button -> this.method_25419()).method_46434(this.panelLeft + this.panelWidth - footerWidth,
				footerControlY, footerWidth, FOOTER_HEIGHT).method_46431());
		// pageSize is now known, so the restored page can be clamped: page 4 with 10 entries and
		// pageSize 6 gives 2 pages and becomes page 1.
		this.page = Math.max(0, this.page);
		int pageCount = Math.max(1, (this.filteredEntries().size() + this.pageSize - 1) / this.pageSize);
		this.page = Math.min(this.page, pageCount - 1);
		// This must run after every widget exists, because updatePageButtons returns early while
		// previousButton is still null.
		this.updatePageButtons();
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		// Dims the whole screen, fills the panel and draws an accent strip along its top edge,
		// using ARGB colors.
		graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x66000000);
		graphics.method_25294(this.panelLeft - 5, this.panelTop, this.panelLeft + this.panelWidth + 5, this.panelBottom,
				0xE0181818);
		graphics.method_25294(this.panelLeft - 5, this.panelTop, this.panelLeft + this.panelWidth + 5,
				this.panelTop + 2, 0xFFB88746);
		// Computed once per frame and reused for the heading count, the page clamp and the rows.
		List<LocatorSnapshotPayload.Entry> filtered = this.filteredEntries();
		int pages = Math.max(1, (filtered.size() + this.pageSize - 1) / this.pageSize);
		// Clamped again because a favorite toggle, a tab change or a new snapshot can shrink the
		// list between frames.
		if (this.page >= pages) this.page = pages - 1;
		// Runs every frame so the stars, tracking button and sort labels follow tracking changes
		// made elsewhere.
		this.updatePageButtons();
		graphics.method_27534(this.field_22793,
				class_2561.method_43469("screen.whereisvillager.heading", filtered.size()),
				this.field_22789 / 2, this.panelTop + 6, 0xFFF3E6C7);
		// Repeats the tab grid formula from method_25426 to draw a 2-pixel underline just under
		// the selected tab.
		int selectedTabIndex = this.selectedTab.ordinal();
		int selectedRow = selectedTabIndex / this.tabsPerRow;
		int selectedCol = selectedTabIndex % this.tabsPerRow;
		int selectedCount = Math.min(this.tabsPerRow, Tab.values().length - selectedRow * this.tabsPerRow);
		int selectedWidth = Math.max(1, (this.panelWidth - CONTROL_GAP * (selectedCount - 1)) / selectedCount);
		int highlightLeft = this.panelLeft + selectedCol * (selectedWidth + CONTROL_GAP);
		int highlightRight = highlightLeft + selectedWidth;
		graphics.method_25294(highlightLeft + 2, this.tabsY + selectedRow * (CONTROL_HEIGHT + CONTROL_GAP) + CONTROL_HEIGHT,
				Math.max(highlightLeft + 2, highlightRight - 2),
				this.tabsY + selectedRow * (CONTROL_HEIGHT + CONTROL_GAP) + CONTROL_HEIGHT + 2, 0xFFE6B35A);
		int first = this.page * this.pageSize;
		int last = Math.min(filtered.size(), first + this.pageSize);
		// An empty slice happens when no entries pass the filter; a message is shown instead of
		// rows.
		if (first >= last) {
			graphics.method_27534(this.field_22793, class_2561.method_43471("screen.whereisvillager.empty"),
					this.field_22789 / 2, this.listTop + 14, 0xFFAAAAAA);
		} else {
			int y = this.listTop;
			for (int index = first; index < last; index++) {
				// The row index within the page drives the alternating shading in renderEntry.
				this.renderEntry(graphics, filtered.get(index), y, index - first);
				y += ROW_HEIGHT;
			}
		}
		this.renderTrackingPanel(graphics);
		class_2561 pageInfo = class_2561.method_43469("screen.whereisvillager.page", this.page + 1, pages);
		// The page text starts at most 70 pixels in, or at the panel middle on narrow panels, and
		// is cut to fit before the Done button.
		int pageLeft = Math.min(this.panelLeft + 70, this.panelLeft + this.panelWidth / 2);
		int doneWidth = Math.max(1, Math.min(70, this.panelWidth));
		int pageWidth = Math.max(1, this.panelLeft + this.panelWidth - doneWidth - 4 - pageLeft);
		graphics.method_25303(this.field_22793, this.fit(pageInfo, pageWidth), pageLeft,
				this.footerY + 6, 0xFFD8D8D8);
		// The superclass call comes last, so the registered widgets are drawn over the panel and
		// rows.
		super.method_25394(graphics, mouseX, mouseY, delta);
	}

	/**
	 * A click with button index 0 that misses every star selects the row under it and is consumed;
	 * a double click also toggles tracking and closes the screen. Star clicks and other buttons go
	 * to the superclass, which lets the star widgets handle them.
	 */
	@Override
	public boolean method_25402(class_11909 click, boolean doubled) {
		if (click.method_74245() == 0 && !this.isFavoriteButton(click.comp_4798(), click.comp_4799())) {
			LocatorSnapshotPayload.Entry entry = this.entryAt(click.comp_4798(), click.comp_4799());
			if (entry != null) {
				this.selectEntry(entry);
				if (doubled) {
					VillagerTrackingManager.toggle(entry);
					this.method_25419();
				}
				return true;
			}
		}
		return super.method_25402(click, doubled);
	}

	@Override
	public void method_25419() {
		// The page is saved before field_22787 is handed null, so the next screen opens on the
		// same page.
		this.rememberPage();
		if (this.field_22787 != null) this.field_22787.method_1507(null);
	}

	@Override
	public void method_25432() {
		// Saves the page on this path as well; writing it twice just stores the same value.
		this.rememberPage();
		super.method_25432();
	}

	private void rememberPage() {
		// Negative values are clamped, so a negative page is never stored.
		PREFERENCES.setLastPage(Math.max(0, this.page));
	}

	/**
	 * Mirrors the star layout from method_25426. With listTop 100 and y 140: (140 - 104) / 31 = 1,
	 * buttonTop 135, and 140 lies in [135, 153), so it is a star. The int cast truncates toward
	 * zero, so y just above listTop + 4 gives slot 0, and the later range check then rejects it.
	 */
	private boolean isFavoriteButton(double mouseX, double mouseY) {
		final int starWidth = Math.min(STAR_BUTTON_SIZE, Math.max(1, this.listWidth));
		final int starLeft = Math.max(this.panelLeft, this.panelLeft + this.listWidth - starWidth - 4);
		if (mouseX < starLeft || mouseX >= starLeft + starWidth) return false;
		int visibleIndex = (int)((mouseY - (this.listTop + 4)) / ROW_HEIGHT);
		if (visibleIndex < 0 || visibleIndex >= this.pageSize) return false;
		int buttonTop = this.listTop + visibleIndex * ROW_HEIGHT + 4;
		return mouseY >= buttonTop && mouseY < buttonTop + STAR_BUTTON_SIZE;
	}

	/**
	 * The row hit area spans rowTop - 2 to rowTop + ROW_HEIGHT - 3, matching the drawn background.
	 * With listTop 100, y 129 maps to row 1 (rowTop 131), y 127 maps to row 0, and y in [128, 129)
	 * falls in the gap between rows and returns null.
	 */
	private LocatorSnapshotPayload.Entry entryAt(double mouseX, double mouseY) {
		if (mouseX < this.panelLeft || mouseX >= this.panelLeft + this.listWidth) return null;
		int visibleIndex = (int)((mouseY - (this.listTop - 2)) / ROW_HEIGHT);
		if (visibleIndex < 0 || visibleIndex >= this.pageSize) return null;
		int rowTop = this.listTop + visibleIndex * ROW_HEIGHT;
		if (mouseY < rowTop - 2 || mouseY >= rowTop + ROW_HEIGHT - 3) return null;
		List<LocatorSnapshotPayload.Entry> filtered = this.filteredEntries();
		int entryIndex = this.page * this.pageSize + visibleIndex;
		return entryIndex < filtered.size() ? filtered.get(entryIndex) : null;
	}

	/**
	 * The selected row gets a solid warm fill and a left bar; other rows alternate two translucent
	 * shades by the parity of visibleIndex. The first line shows who, position and distance; the
	 * second shows bed and job site.
	 */
	private void renderEntry(class_332 graphics, LocatorSnapshotPayload.Entry entry, int top, int visibleIndex) {
		boolean selected = entry.villagerId().equals(this.selectedVillagerId);
		int background = selected ? 0xFF6A4820 : visibleIndex % 2 == 0 ? 0x88402F22 : 0x88332922;
		graphics.method_25294(this.panelLeft, top - 2, this.panelLeft + this.listWidth,
				top + ROW_HEIGHT - 3, background);
		if (selected) graphics.method_25294(this.panelLeft, top - 2, this.panelLeft + 3,
				top + ROW_HEIGHT - 3, 0xFFE6B35A);
		class_2561 profession = professionName(entry.professionId());
		// Without a custom name only the profession is shown; otherwise both are merged through
		// the named template.
		class_2561 who = entry.customName().isEmpty()
				? profession
				: class_2561.method_43469("screen.whereisvillager.named", entry.customName(), profession);
		class_2561 main = class_2561.method_43469("screen.whereisvillager.entry", who,
				formatPos(entry.villagerPos()), entry.distance());
		class_2561 sites = class_2561.method_43469("screen.whereisvillager.locations",
				formatLocation(entry.bed()), formatLocation(entry.jobSite()));
		// Keeps the star column and a margin free of text.
		int textWidth = Math.max(1, this.listWidth - ROW_ACTION_WIDTH - 12);
		String tracked = VillagerTrackingManager.isTracked(entry.villagerId()) ? "▶ " : "";
		String selectedMark = selected ? "> " : "";
		String prefix = selectedMark + tracked;
		// The main line is fitted to the width left after the prefix, so marker and text together
		// stay inside textWidth.
		graphics.method_25303(this.field_22793, prefix + this.fit(main,
				Math.max(0, textWidth - this.field_22793.method_1727(prefix))),
				this.panelLeft + 6, top + 2, 0xFFFFFFFF);
		graphics.method_25303(this.field_22793, this.fit(sites, textWidth), this.panelLeft + 6,
				top + 15, 0xFFC9C9C9);
	}

	private void renderTrackingPanel(class_332 graphics) {
		LocatorSnapshotPayload.Entry selected = this.selectedEntry();
		// Nothing is drawn without a selection or when the stacked layout leaves the panel no
		// height.
		if (selected == null || this.trackingPanelBottom <= this.trackingPanelTop) return;
		int left = this.trackingPanelLeft;
		int top = this.trackingPanelTop;
		int right = left + this.trackingPanelWidth;
		int bottom = this.trackingPanelBottom;
		graphics.method_25294(left, top, right, bottom, 0xAA2B211A);
		graphics.method_25294(left, top, right, top + 2, 0xFFE6B35A);
		graphics.method_27534(this.field_22793,
				class_2561.method_43471("screen.whereisvillager.tracking.title"), left
						+ this.trackingPanelWidth / 2, top + 8, 0xFFF3E6C7);
		class_2561 profession = professionName(selected.professionId());
		class_2561 who = selected.customName().isEmpty()
				? profession
				: class_2561.method_43469("screen.whereisvillager.named", selected.customName(), profession);
		graphics.method_27535(this.field_22793, class_2561.method_43471("screen.whereisvillager.tracking.selected"),
				left + 8, top + 25, 0xFFC9C9C9);
		int textWidth = Math.max(1, this.trackingPanelWidth - 16);
		graphics.method_25303(this.field_22793, this.fit(who, textWidth),
				left + Math.min(8, Math.max(0, this.trackingPanelWidth - 1)), top + 39, 0xFFFFFFFF);
		class_2561 status = class_2561.method_43471(VillagerTrackingManager.isTracked(selected.villagerId())
				? "screen.whereisvillager.tracking.status.active" : "screen.whereisvillager.tracking.status.ready");
		// The status line at top + 56 is drawn only when the panel is at least 70 tall, which a
		// short stacked panel may not be.
		if (bottom - top >= 70) {
			graphics.method_25303(this.field_22793, this.fit(
					class_2561.method_43469("screen.whereisvillager.tracking.status", status), textWidth),
					left + Math.min(8, Math.max(0, this.trackingPanelWidth - 1)), top + 56, 0xFFD8D8D8);
		}
	}

	/**
	 * If the selected villager is already tracked, it is toggled off and the screen stays open
	 * with the button relabeled. Otherwise tracking starts and the screen closes.
	 */
	private void toggleSelectedVillager() {
		LocatorSnapshotPayload.Entry selected = this.selectedEntry();
		if (selected == null) return;
		if (VillagerTrackingManager.isTracked(selected.villagerId())) {
			VillagerTrackingManager.toggle(selected);
			this.updateTrackingButton();
			return;
		}
		VillagerTrackingManager.track(selected);
		this.method_25419();
	}

	private void selectEntry(LocatorSnapshotPayload.Entry entry) {
		this.selectedVillagerId = entry.villagerId();
		this.updateTrackingButton();
	}

	/**
	 * Linear search by UUID over the whole snapshot, not only the filtered list; it returns null
	 * when nothing is selected or the villager has left.
	 */
	private LocatorSnapshotPayload.Entry selectedEntry() {
		if (this.selectedVillagerId == null) return null;
		for (LocatorSnapshotPayload.Entry entry : this.entries) {
			if (entry.villagerId().equals(this.selectedVillagerId)) return entry;
		}
		return null;
	}

	/**
	 * Text that fits is returned unchanged. Otherwise it is shortened to the width left after the
	 * ellipsis, and "..." is appended; a width smaller than the ellipsis leaves only "...".
	 */
	private String fit(class_2561 text, int width) {
		String value = text.getString();
		if (this.field_22793.method_1727(value) <= width) return value;
		return this.field_22793.method_27523(value, Math.max(0, width - this.field_22793.method_1727("..."))) + "...";
	}

	/**
	 * Builds the ordering, then filters by tab and search and sorts. It is recomputed on every
	 * call from render, clicks and paging; only the pinyin keys are cached.
	 */
	private List<LocatorSnapshotPayload.Entry> filteredEntries() {
		String query = this.searchQuery.trim();
		// Favorites keep their stored order until a sort is picked explicitly.
		Comparator<LocatorSnapshotPayload.Entry> order = this.selectedTab == Tab.FAVORITES
				&& !this.sortExplicitlySelected
				? Comparator.comparingInt(entry -> FAVORITES.orderOf(entry.villagerId()))
				: switch (this.sortMode) {
				case PROFESSION -> this.professionComparator();
				case DISTANCE -> Comparator.comparingInt(LocatorSnapshotPayload.Entry::distance);
				case STATUS -> Comparator.comparingInt(this::statusSortKey);
				};
		// Ties are broken by lowercased custom name and then the UUID string, so equal keys sort
		// the same way whatever order the snapshot used.
		order = order.thenComparing(entry -> entry.customName().toLowerCase(Locale.ROOT))
				.thenComparing(entry -> entry.villagerId().toString());
		// Descending normally reverses the whole chain, tie-breakers included. With profession
		// sort and a priority set, only the name part is reversed and the tie-breakers stay
		// ascending: with a priority on farmer, farmers stay first and the other professions
		// follow from Z to A.
		if (this.sortExplicitlySelected
				&& !this.sortAscending) {
			order = this.sortMode == SortMode.PROFESSION
					&& !this.selectedPriorityProfessionId().isEmpty()
					? this.professionComparatorDescending()
					.thenComparing(entry -> entry.customName().toLowerCase(Locale.ROOT))
					.thenComparing(entry -> entry.villagerId().toString())
					: order.reversed();
		}
		return this.entries.stream()
				.filter(entry -> this.selectedTab == Tab.FAVORITES
						? FAVORITES.isFavorite(entry.villagerId())
						: entry.isInCategory(this.selectedTab.categoryFlag))
				.filter(entry -> query.isEmpty() || this.matchesSearch(entry, query))
				.sorted(order)
				.toList();
	}

	/**
	 * Sorts by the translated, lowercased profession name. When a priority is set, entries of that
	 * profession rank 0 and come before all others.
	 */
	private Comparator<LocatorSnapshotPayload.Entry> professionComparator() {
		Comparator<LocatorSnapshotPayload.Entry> byProfession =
				Comparator.comparing(entry -> professionSortName(entry.professionId()));
		if (this.selectedPriorityProfessionId().isEmpty()) {
			return byProfession;
		}
		return Comparator.comparingInt(this::professionPriorityRank).thenComparing(byProfession);
	}

	private Comparator<LocatorSnapshotPayload.Entry> professionComparatorDescending() {
		var byProfession = Comparator.comparing((LocatorSnapshotPayload.Entry entry) ->
				professionSortName(entry.professionId())).reversed();
		return Comparator.comparingInt(this::professionPriorityRank).thenComparing(byProfession);
	}

	/**
	 * Exact id comparison; an empty priority never equals an id, since blank ids are left out of
	 * availableProfessionIds.
	 */
	private int professionPriorityRank(LocatorSnapshotPayload.Entry entry) {
		return this.selectedPriorityProfessionId().equals(entry.professionId()) ? 0 : 1;
	}

	/**
	 * Uses the displayed translated name and not the id, so the order follows the client language.
	 */
	private String professionSortName(String professionId) {
		return professionName(professionId).getString().toLowerCase(Locale.ROOT);
	}

	private String selectedPriorityProfessionId() {
		return this.priorityProfessionId == null ? "" : this.priorityProfessionId;
	}

	/**
	 * Distinct, non-empty profession ids from the snapshot, ordered by display name and then by
	 * lowercased id; this is the order cycleProfessionPriority steps through.
	 */
	private List<String> availableProfessionIds() {
		Set<String> professions = new LinkedHashSet<>();
		for (LocatorSnapshotPayload.Entry entry : this.entries) {
			if (!entry.professionId().isEmpty()) {
				professions.add(entry.professionId());
			}
		}
		return professions.stream()
				.sorted(Comparator.comparing(this::professionSortName)
						.thenComparing(value -> value.toLowerCase(Locale.ROOT)))
				.toList();
	}

	/**
	 * Checks lowercased substrings of the custom name, the profession id and the translated
	 * profession name first, then falls back to the pinyin keys.
	 */
	private boolean matchesSearch(LocatorSnapshotPayload.Entry entry, String query) {
		String lowerQuery = query.toLowerCase(Locale.ROOT);
		// A query of punctuation alone matches nothing, not even the ":" of every profession id.
		if (normalizeSearchText(query).isEmpty()) return false;
		if (entry.customName().toLowerCase(Locale.ROOT).contains(lowerQuery)
				|| entry.professionId().toLowerCase(Locale.ROOT).contains(lowerQuery)
				|| professionName(entry.professionId()).getString().toLowerCase(Locale.ROOT)
				.contains(lowerQuery)) {
			return true;
		}

		return this.pinyinSearchTermsFor(entry).matches(query);
	}

	/**
	 * Must run after every entries change so the cache holds no stale UUIDs or names.
	 */
	private void rebuildPinyinSearchTerms() {
		this.pinyinSearchTerms.clear();
		for (LocatorSnapshotPayload.Entry entry : this.entries) {
			this.pinyinSearchTerms.put(entry.villagerId(), createPinyinSearchTerms(entry));
		}
	}

	/**
	 * Fills the cache lazily for any entry whose keys are missing.
	 */
	private PinyinSearchTerms pinyinSearchTermsFor(LocatorSnapshotPayload.Entry entry) {
		return this.pinyinSearchTerms.computeIfAbsent(entry.villagerId(),
				ignored -> createPinyinSearchTerms(entry));
	}

	/**
	 * Joins custom name and profession name with a space, then maps each character to its first
	 * pinyin reading, using the first reading for characters with several. Initials take the first
	 * letter of that reading, and characters without a reading are copied as-is. For example, 农民
	 * gives "nongmin" and "nm"; after normalization the space and punctuation are gone.
	 */
	private static PinyinSearchTerms createPinyinSearchTerms(LocatorSnapshotPayload.Entry entry) {
		String searchValue = entry.customName() + " " + professionName(entry.professionId()).getString();
		StringBuilder fullPinyin = new StringBuilder(searchValue.length() * 2);
		StringBuilder initials = new StringBuilder(searchValue.length());
		for (int index = 0; index < searchValue.length(); index++) {
			char character = searchValue.charAt(index);
			String[] pinyin;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(character, PINYIN_FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination exception) {
				fullPinyin.append(character);
				initials.append(character);
				continue;
			}

			if (pinyin == null || pinyin.length == 0) {
				fullPinyin.append(character);
				initials.append(character);
				continue;
			}

			String firstPinyin = pinyin[0];
			fullPinyin.append(firstPinyin);
			initials.append(firstPinyin.charAt(0));
		}

		return new PinyinSearchTerms(normalizeSearchText(fullPinyin.toString()),
				normalizeSearchText(initials.toString()));
	}

	private static HanyuPinyinOutputFormat createPinyinFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	/**
	 * Both forms of ü become 'v' to match the WITH_V output. NFD then splits accented letters,
	 * combining marks are dropped and only letters and digits are kept, lowercased: "Café ü!"
	 * becomes "cafev".
	 */
	private static String normalizeSearchText(String value) {
		String decomposed = Normalizer.normalize(value.replace('ü', 'v').replace('Ü', 'v'),
				Normalizer.Form.NFD);
		StringBuilder normalized = new StringBuilder(decomposed.length());
		decomposed.codePoints().forEach(codePoint -> {
			int type = Character.getType(codePoint);
			if (type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK
					|| type == Character.COMBINING_SPACING_MARK) {
				return;
			}

			if (Character.isLetterOrDigit(codePoint)) {
				normalized.appendCodePoint(Character.toLowerCase(codePoint));
			}
		});
		return normalized.toString();
	}

	private record PinyinSearchTerms(String fullPinyin, String initials) {
		/**
		 * The query is normalized the same way as the keys. An empty result never matches;
		 * otherwise any substring of either key matches, so "nm", "nongmin" and "ongm" all find
		 * 农民.
		 */
		private boolean matches(String query) {
			String normalizedQuery = normalizeSearchText(query);
			return !normalizedQuery.isEmpty()
					&& (this.fullPinyin.contains(normalizedQuery)
					|| this.initials.contains(normalizedQuery));
		}
	}

	// Lost workstation first, then unemployed, then wanderers, then the rest.
	private int statusSortKey(LocatorSnapshotPayload.Entry entry) {
		// Checked in this order, so a villager in several categories takes the lowest key.
		if (entry.isInCategory(VillagerSnapshotService.CATEGORY_LOST_WORKSTATION)) return 0;
		if (entry.isInCategory(VillagerSnapshotService.CATEGORY_UNEMPLOYED)) return 1;
		if (entry.isInCategory(VillagerSnapshotService.CATEGORY_WANDERER)) return 2;
		return 3;
	}

	/**
	 * Clicking the active, explicitly chosen mode flips its direction. A different mode, or the
	 * first explicit click, starts ascending. Either way the list returns to page 0.
	 */
	private void selectSort(SortMode mode) {
		if (this.sortExplicitlySelected && this.sortMode == mode) this.sortAscending = !this.sortAscending;
		else { this.sortMode = mode; this.sortAscending = true; }
		this.sortExplicitlySelected = true;
		this.page = 0;
		this.updatePageButtons();
	}

	/**
	 * Steps none → first profession → … → last → none. A stored id that is missing from the
	 * current snapshot gives index -1 and restarts at the first profession. Every press forces
	 * ascending profession sorting.
	 */
	private void cycleProfessionPriority() {
		List<String> professions = this.availableProfessionIds();
		if (professions.isEmpty()) {
			this.priorityProfessionId = "";
		} else {
			int current = professions.indexOf(this.selectedPriorityProfessionId());
			this.priorityProfessionId = current >= 0 && current + 1 < professions.size()
					? professions.get(current + 1)
					: current < 0 ? professions.get(0) : "";
		}
		// Stored right away so the constructor can restore the priority and profession sort next
		// time.
		PREFERENCES.setPriorityProfessionId(this.selectedPriorityProfessionId());
		this.sortMode = SortMode.PROFESSION;
		this.sortAscending = true;
		this.sortExplicitlySelected = true;
		this.page = 0;
		this.updatePageButtons();
	}

	private void requestRefresh() {
		// Uses the same condition as the refresh button's enabled flag in updatePageButtons.
		if (this.field_22787 != null && this.field_22787.field_1724 != null) {
			ClientPlayNetworking.send(new RefreshSnapshotPayload());
		}
	}

	private class_2561 sortLabel(SortMode mode) {
		// The arrow appears only on the button for the mode that was chosen explicitly.
		String marker = !this.sortExplicitlySelected || this.sortMode != mode
				? ""
				: this.sortAscending ? " ↑" : " ↓";
		String key = this.compactToolbar ? mode.compactTranslationKey : mode.translationKey;
		return class_2561.method_43471(key).method_27661().method_27693(marker);
	}

	private class_2561 professionPriorityLabel() {
		if (this.selectedPriorityProfessionId().isEmpty()) {
			return class_2561.method_43471(this.compactToolbar
					? "screen.whereisvillager.sort.profession_priority.short"
					: "screen.whereisvillager.sort.profession_priority");
		}

		// Once a priority is set, the label embeds that profession's translated name.
		return class_2561.method_43469(this.compactToolbar
						? "screen.whereisvillager.sort.profession_priority.selected.short"
						: "screen.whereisvillager.sort.profession_priority.selected",
				professionName(this.selectedPriorityProfessionId()));
	}

	private class_2561 tabLabel(Tab tab) {
		String key = this.compactToolbar ? tab.compactTranslationKey : tab.translationKey;
		return class_2561.method_43471(key);
	}

	private void selectTab(Tab tab) {
		// Selection and page reset because the new tab's list may not contain either.
		this.selectedTab = tab;
		this.selectedVillagerId = null;
		this.page = 0;
		this.updatePageButtons();
	}

	private void changePage(int direction) {
		// Clamped to [0, pageCount - 1], so pressing past either end leaves the page unchanged.
		int pageCount = Math.max(1, (this.filteredEntries().size() + this.pageSize - 1) / Math.max(1,
				this.pageSize));
		this.page = Math.max(0, Math.min(this.page + direction, pageCount - 1));
		this.updatePageButtons();
	}

	/**
	 * Resolves the slot against the current page at click time. On the favorites tab, removing a
	 * favorite shrinks the list, so the page count is recomputed: 7 favorites with pageSize 6,
	 * viewed on page 1, drop to 6 and return to page 0.
	 */
	private void toggleFavorite(int visibleIndex) {
		List<LocatorSnapshotPayload.Entry> filtered = this.filteredEntries();
		int entryIndex = this.page * this.pageSize + visibleIndex;
		if (entryIndex >= filtered.size()) return;
		FAVORITES.toggle(filtered.get(entryIndex).villagerId());
		int pageCount = Math.max(1, (this.filteredEntries().size() + this.pageSize - 1) / Math.max(1,
				this.pageSize));
		this.page = Math.min(this.page, pageCount - 1);
		this.updatePageButtons();
	}

	/**
	 * Central resync, called after any state change. It does nothing until method_25426 has
	 * created the page buttons.
	 */
	private void updatePageButtons() {
		if (this.previousButton == null || this.nextButton == null) return;
		int pageCount = Math.max(1, (this.filteredEntries().size() + this.pageSize - 1) / Math.max(1,
				this.pageSize));
		this.previousButton.field_22763 = this.page > 0;
		this.nextButton.field_22763 = this.page + 1 < pageCount;
		this.updateFavoriteButtons();
		this.updateTrackingButton();
		this.updateSortButtons();
		// Enabled only while field_22787 and its field_1724 are present, the same check
		// requestRefresh makes.
		this.refreshButton.field_22763 = this.field_22787 != null && this.field_22787.field_1724 != null;
	}

	private void updateSortButtons() {
		// Returns early before the toolbar exists, since updatePageButtons can run from the search
		// responder during layout.
		if (this.professionSortButton == null) return;
		this.professionSortButton.method_25355(this.sortLabel(SortMode.PROFESSION));
		this.professionPriorityButton.method_25355(this.professionPriorityLabel());
		this.distanceSortButton.method_25355(this.sortLabel(SortMode.DISTANCE));
		this.statusSortButton.method_25355(this.sortLabel(SortMode.STATUS));
	}

	private void updateTrackingButton() {
		if (this.trackingButton == null) return;
		LocatorSnapshotPayload.Entry selected = this.selectedEntry();
		// The button is turned on only when there is a selection and the panel has at least
		// CONTROL_HEIGHT of height for it.
		boolean active = selected != null && this.trackingPanelBottom - this.trackingPanelTop >= CONTROL_HEIGHT;
		this.trackingButton.field_22764 = active;
		this.trackingButton.field_22763 = active;
		if (selected != null) {
			this.trackingButton.method_25355(class_2561.method_43471(
					VillagerTrackingManager.isTracked(selected.villagerId())
							? "screen.whereisvillager.tracking.stop"
							: "screen.whereisvillager.tracking.start"));
		}
	}

	/**
	 * Slots past the last entry of the page have both flags cleared. The other slots get a filled
	 * or hollow star and the matching add or remove tooltip.
	 */
	private void updateFavoriteButtons() {
		List<LocatorSnapshotPayload.Entry> filtered = this.filteredEntries();
		int first = this.page * this.pageSize;
		for (int index = 0; index < this.favoriteButtons.size(); index++) {
			class_4185 button = this.favoriteButtons.get(index);
			int entryIndex = first + index;
			if (entryIndex >= filtered.size()) {
				button.field_22764 = false;
				button.field_22763 = false;
				continue;
			}
			boolean favorite = FAVORITES.isFavorite(filtered.get(entryIndex).villagerId());
			button.field_22764 = true;
			button.field_22763 = true;
			button.method_25355(class_2561.method_43470(favorite ? "★" : "☆"));
			button.method_47400(class_7919.method_47407(class_2561.method_43471(favorite
					? "screen.whereisvillager.favorite.remove" : "screen.whereisvillager.favorite.add")));
		}
	}

	/**
	 * Drops everything up to the first ':', so "minecraft:farmer" becomes
	 * "entity.minecraft.villager.farmer" and ids from any namespace use the same key pattern. An
	 * empty id gives "entity.minecraft.villager.".
	 */
	private static class_2561 professionName(String professionId) {
		int namespace = professionId.indexOf(':');
		String key = namespace >= 0 ? professionId.substring(namespace + 1) : professionId;
		return class_2561.method_43471("entity.minecraft.villager." + key);
	}

	private static String formatLocation(LocatorSnapshotPayload.Location location) {
		// NONE shows the missing text, PENDING wraps the position in the pending template, and
		// VALID shows the bare coordinates.
		return switch (location.state()) {
			case NONE -> class_2561.method_43471("screen.whereisvillager.missing").getString();
			case PENDING -> class_2561.method_43469("screen.whereisvillager.pending",
					formatPos(location.pos())).getString();
			case VALID -> formatPos(location.pos());
		};
	}

	private static String formatPos(class_2338 pos) {
		// Formats a position as "x, y, z", for example "12, 64, -30".
		return pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260();
	}

	/**
	 * Declaration order sets the button order, and render uses the ordinal to place the underline.
	 * The FAVORITES flag of -1 is never passed to isInCategory, because filteredEntries checks the
	 * favorites store for that tab instead.
	 */
	private enum Tab {
		ALL("screen.whereisvillager.tab.all", "screen.whereisvillager.tab.all.short", 0),
		FAVORITES("screen.whereisvillager.tab.favorites", "screen.whereisvillager.tab.favorites.short", -1),
		UNEMPLOYED("screen.whereisvillager.tab.unemployed", "screen.whereisvillager.tab.unemployed.short",
				VillagerSnapshotService.CATEGORY_UNEMPLOYED),
		WANDERER("screen.whereisvillager.tab.wanderer", "screen.whereisvillager.tab.wanderer.short",
				VillagerSnapshotService.CATEGORY_WANDERER),
		LOST_WORKSTATION("screen.whereisvillager.tab.lost_workstation",
				"screen.whereisvillager.tab.lost_workstation.short", VillagerSnapshotService.CATEGORY_LOST_WORKSTATION);

		private final String translationKey;
		private final String compactTranslationKey;
		private final int categoryFlag;

		Tab(String translationKey, String compactTranslationKey, int categoryFlag) {
			this.translationKey = translationKey;
			this.compactTranslationKey = compactTranslationKey;
			this.categoryFlag = categoryFlag;
		}
	}

	/**
	 * Each mode carries a full and a short label key; sortLabel picks one by compactToolbar, while
	 * the tooltips in method_25426 always use the full keys.
	 */
	private enum SortMode {
		PROFESSION("screen.whereisvillager.sort.profession",
				"screen.whereisvillager.sort.profession.short"),
		DISTANCE("screen.whereisvillager.sort.distance",
				"screen.whereisvillager.sort.distance.short"),
		STATUS("screen.whereisvillager.sort.status", "screen.whereisvillager.sort.status.short");

		private final String translationKey;
		private final String compactTranslationKey;

		SortMode(String translationKey, String compactTranslationKey) {
			this.translationKey = translationKey;
			this.compactTranslationKey = compactTranslationKey;
		}
	}
}
