/**
 * 帮派列表窗口。
 * 按页显示服务器返回的帮派排行，底部计数条用于翻页。
 */
public final class GroupListWindow extends DialogPanel implements ItemFilter, ActionListener, ScrollListener, EventListener {
	/**
	 * Both tabs report clicks to onAction2. accepts places groupTab in slot0 only when the server
	 * count is positive.
	 */
	private TextLabel infoTab = UiHelper.createOptionItem("\u0418\u043d\u0444\u043e");
	private TextLabel groupTab = UiHelper.createOptionItem("\u041c\u043e\u044f \u0433\u0440\u0443\u043f\u043f\u0430");

	// 服务器返回的帮派数值，大于0时显示“我的组”按钮
	private int groupCount = 0;
	// 帮派列表(页号 -> 该页条目)
	private IntHashMap groupList = new IntHashMap();
	// 帮派列表控件(ItemList2)
	private ItemList2 groupScroll = new ItemList2();
	// 当前页码
	private int pageIndex = 0;
	// 总页数
	private int pageCount = 0;
	// 每页条目数
	private int itemsPerPage = 5;

	/**
	 * Each list row is one Display2.fps plus 2 units tall, and itemsPerPage is derived from this
	 * value.
	 */
	private final int rowHeight = (Display2.fps + 2);
	// 当前详情目标
	private ItemData selectedGroup;
	// 底部计数条(CounterBar)
	CounterBar pager;

	/**
	 * Constructing the window sends the list request at once. The reply arrives in accepts as type
	 * 1142.
	 */
	public GroupListWindow() {
		this("\u0421\u043f\u0438\u0441\u043e\u043a \u0433\u0440\u0443\u043f\u043f");
	}

	private GroupListWindow(String title) {
		super(title);
		
		// 添加关闭按钮
		setSlot2(UiHelper.createOptionItem("\u0417\u0430\u043a\u0440\u044b\u0442\u044c"));
		
		getSlot2().addPointerListener((ActionListener)this);
		infoTab.addPointerListener((ActionListener)this);
		groupTab.addPointerListener((ActionListener)this);
		// 注册键盘事件
		addKeyListener(this);

		GroupListWindow self = this;
		
		// 创建帮派列表(ItemList2)
		groupScroll.setSize(self.getInnerWidth(), self.getBodyHeight() - 20);
		// 设置位置
		self.groupScroll.setPosition(0, 0);

		// 添加背景
		self.groupScroll.setOverlay(newSpacer());
		self.groupScroll.setMargin(new Insets(5, 5, 5, 5));
		self.addChild(self.groupScroll);
		
		// 创建页码(CounterBar)，水平居中于帮派列表下方
		self.pager = new CounterBar();
		// 设置位置
		self.pager.setPosition((self.groupScroll.getWidth2() - self.pager.getWidth2()) >> 1, self.getBodyHeight() - self.pager.getHeight2());
		
		// The list is shrunk by the pager height after the pager is positioned, so itemsPerPage is
		// computed from the reduced inner height. For example, an inner height of 100 with rows of
		// 18 gives 5 per page.
		self.groupScroll.setHeight(self.getBodyHeight() - self.pager.getHeight2());
		
		// 每页条目数 = 帮派列表内部高度 / 行高
		self.itemsPerPage = (self.groupScroll.getInnerHeight() / self.rowHeight);
		// 添加选择侦听器
		self.pager.setListener(new SelectionListener(self));
		// 添加到容器中
		self.addChild((Widget)self.pager);
		// 向服务器请求帮派列表
		requestGroups();
	}

	/**
	 * 向服务器请求帮派排行的数据
	 */
	public static void requestGroups() {
		// 封包对象
		Packet pkt;
		
		(pkt = Packet.create(1142)).send(true);
	}

	/**
	 * 在帮派列表中显示指定页号的帮派条目
	 * @param pageNum 页号
	 */
	private void showPage(int pageNum) {
		// 页号小于0
		if(this.pageIndex < 0) {
			// 使用第1页
			this.pageIndex = 0;
			// 返回
			return;
		}
		
		// 若以当前的页号找不到帮派列表条目(ObjectList)
		if(this.groupList.get(pageNum) == null) {
			// 页码减1
			this.pageIndex--;
			
			// 仍<0
			if(this.pageIndex < 0) {
				// 使用第1页
				this.pageIndex = 0;
				// 重置帮派列表
				this.groupScroll.removeAllChildren();
				// 返回
				return;
			}
		}
		
		// 页号>总页数
		if(pageNum > this.pageCount - 1) {
			// 使用最后页
			this.pageIndex = this.pageCount - 1;
			
			// With no pages, pageCount - 1 is -1, so the index is pulled back to 0.
			if(this.pageIndex < 0) {
				// 使用第1页
				this.pageIndex = 0;
			}
		} else if(pageNum < 0) {
			// 使用第1页
			this.pageIndex = 0;
		}
		
		// The rows shown come from this.pageIndex, not pageNum, so callers set pageIndex first;
		// pageNum only drives the clamping above. For example, with 3 pages and pageNum 5,
		// pageIndex ends at 2.
		this.groupScroll.removeAllChildren();
		ItemData group;
		ObjectList grpList;
		PlayerRowItem row;
		
		// 从哈希表中获取指定页号的帮派列表
		grpList = (ObjectList)this.groupList.get(this.pageIndex);
		
		// A page missing from the map leaves the list empty.
		if(grpList == null) {
			// 返回
			return;
		}
		
		// 遍历帮派列表
		for(int i = 0;i < grpList.size();i++) {
			// 从列表中取出一个帮派信息
			group = (ItemData)grpList.elementAt(i);
			// 使用帮派信息创建条目
			row = new PlayerRowItem(this, group);
			// 添加事件侦听器
			row.addTickListener(new ConfirmListener(this, group));
			// 添加到帮派列表中
			this.groupScroll.addChild(row);
		}
		
		if(this.groupScroll.getChildCount() > 0) {
			// 使第1行帮派条目获得焦点
			this.groupScroll.getChild(0).requestFocus();
		}
	}

	/**
	 * 创建列表背景
	 * @return 背景控件
	 */
	public static Widget newSpacer() {
		FrameBackground spc;
		
		// 创建对象
		spc = new FrameBackground();
		
		return spc;
	}
	
	/**
	 * 某一按钮被点击
	 * @param widget
	 */
	public final void onAction2(Widget widget) {
		// Slot0 holds groupTab only after a reply with a positive count, and that count is passed
		// to GuildWindow.
		if(widget.equals(getSlot0())) {
			new GuildWindow(this.groupCount).setVisible(true);
			return;
		}
		
		// 若有帮派被选中
		if(widget.equals(getSlot1())) {
			// 向服务器请求帮派详情数据
			requestGroupDetail(this.selectedGroup.getGrade());
			// The selected group's grade holds the id read from the reply, as accepts stores it.
			// selectedGroup is set only through setSelectedGroup.
			return;
		}
		
		// 若是关闭按钮
		if(widget.equals(getSlot2())) {
			// 不显示此窗口
			setVisible(false);
			return;
		}
	}

	/**
	 * 某一控件的上有按键被按下
	 * @param widget 控件
	 * @param ke 按键事件
	 */
	public final void handle(Widget widget,KeyEvent ke) {
		// 获取控件上的文字
		String str = widget.getLabel();
		
		// The widget labelled WindowMenuName only hides on key flag 4096. Keys on any other widget
		// page through the list.
		if(str != null && str.equals("WindowMenuName")) {
			if(ke.hasFlag(4096)) {
				// 不显示
				widget.setVisible(false);
			}
		} else {
			// 向前翻页
			if(ke.hasFlag(1048580)) {
				// 还可向前翻页
				if(this.pageIndex > 0) {
					// 页号-1
					this.pageIndex--;
					// 显示此页
					showPage(pageIndex);
					// 在计数条中显示到此页
					this.pager.setIndex(this.pageIndex);
				}
			} else if(ke.hasFlag(4194336)) {
				
				// Both paging branches change pageIndex before calling showPage, because showPage
				// reads the field. They then move the pager to match.
				if(this.pageIndex < (this.pageCount - 1)) {
					// 页号+1
					this.pageIndex++;
					// 显示翻页后的页面
					showPage(pageIndex);
					// 在计数条中显示到此页
					this.pager.setIndex(this.pageIndex);
				}
			}
		}
	}
	
	/**
	 * 请求帮派详情信息
	 * @param groupId
	 */
	public static final void requestGroupDetail(int groupId) {
		// The request body is the group id as a single int.
		Packet pkt;
		
		// 创建封包对象
		pkt = Packet.create(1143);
		// 帮派id
		pkt.writeInt(groupId);

		// 发送封包
		pkt.send(true);
	}
	
	/**
	 * 处理服务器返回的消息
	 * @param pkt 封包对象
	 * @return 正确处理返回true，否则返回false
	 */
	public final boolean accepts(BinaryPacketReader pkt) {
		// Only type 1142 is handled here; every other type falls through to return false.
		switch(pkt.type) {
			case 1142: {
				// 成功
				if(pkt.flags == 0) {
					GroupListWindow self;
					
					// Paging state is rebuilt from scratch on each reply, so an old page count
					// never mixes with new data.
					self = this;
					// 页数清零
					self.pageCount = 0;
					
					// 清空哈希表
					self.groupList.clear();
					
					// Reads must follow the reply's layout: an int count, one skipped byte, then
					// group records until the packet is exhausted.
					self.groupCount = pkt.readInt();
					if(self.groupCount > 0) {
						// 显示“我的组”按钮
						self.setSlot0(self.groupTab);
					} else {
						// 隐藏左侧按钮
						self.setSlot0(null);
						// 隐藏中间按钮
						self.setSlot1(null);
					}
					// 跳过一个字段
					pkt.readByte();
					
					int index;
					
					// index runs across pages, so ranks continue from one page to the next. For
					// example, with 5 per page, 12 groups make pages of 5, 5 and 2, ranked 1 to
					// 12.
					index = 0;
					
					// 还有帮派信息可读
					while(pkt.available() > 0) {
						ItemData group;
						ObjectList gList;
						
						// 创建帮派列表
						gList = new ObjectList();
						
						// 按每页的条目数来分页，若剩余的信息少于一页的数量，则不补位且以剩余信息的数量为一页
						for(int i = 0;i < self.itemsPerPage;i++) {
							// 若还有帮派信息
							if(pkt.available() > 0) {
								// 创建对象
								group = new ItemData();
								// Each record is a string name, then a byte, then a short id that
								// is stored as the grade.
								group.setName(pkt.readString());
								group.setQuantity(pkt.readByte());
								// 帮派id
								group.setGrade(pkt.readShort());
								// 排名，从1开始
								group.setLevel(index + 1);
								// 添加到列表中
								gList.addElement(group);
								// 帮派排名+1
								index++;
							}
						}
						
						// 添加到哈希表中
						self.groupList.put(self.pageCount, gList);
						// 总页数+1
						self.pageCount++;
					}
					
					// 显示当前页
					self.showPage(self.pageIndex);
					// 显示计数条的数值
					self.pager.setCount(self.pageCount);
				} else {// 包标识为非0, 为错误标识
					// 不显示此窗口
					setVisible(false);
			
					// On an error flag the window hides before the error dialog is built from the
					// same packet.
					UiHelper.createDialogFromSource(pkt);
				}
			
				// True for type 1142 whether the reply reported success or an error.
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 对话框按钮选择事件
	 * @param widget 对话框
	 * @param scrollDelta 选中的按钮序号
	 */
	public final void onScroll(Widget widget,int scrollDelta) {
		// 获取控件上的文字
		String str = widget.getLabel();
		
		// The add dialog hides on choice 0 and the delete dialog on choice 0 or 1. The error
		// dialog below hides only on choice 2.
		if(str.equals("AddFriendDialogName")) {
			if(scrollDelta == 0) {
				// 不显示此窗口
				widget.setVisible(false);
			}
		} else if(str.equals("SecondOKDialogName_删除好友")) {
			if(scrollDelta == 0) {
				// 不显示此窗口
				widget.setVisible(false);
			} else if(scrollDelta == 1) {
				// 不显示此窗口
				widget.setVisible(false);
			}
		} else if(str.equals("SecondOKDialogName_ErrInfo")) {
			if(scrollDelta == 2) {
				// 关闭窗口
				widget.setVisible(false);
			}
		}
	}

	// 供列表条目和计数条监听器使用的辅助方法
	static int setPageIndex(GroupListWindow window, int pageIndex) {
		// Setter helpers return the value they store.
		window.pageIndex = pageIndex;
		return pageIndex;
	}

	static int getPageIndex(GroupListWindow window) {
		return window.pageIndex;
	}

	/**
	 * Shows the page held in pageIndex after clamping, exactly as the instance method does.
	 */
	static void showPage(GroupListWindow window, int pageNum) {
		window.showPage(pageNum);
	}

	static ItemList2 getGroupScroll(GroupListWindow window) {
		return window.groupScroll;
	}

	static int getRowHeight(GroupListWindow window) {
		return window.rowHeight;
	}

	static ItemData setSelectedGroup(GroupListWindow window, ItemData selectedGroup) {
		window.selectedGroup = selectedGroup;
		return selectedGroup;
	}

	static TextLabel getInfoTab(GroupListWindow window) {
		return window.infoTab;
	}
}
