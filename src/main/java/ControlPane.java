/*
 * A control pane fixed at the bottom centre of the game screen that draws a ten-segment bar, the
 * pane image and eight shortcut slots, and maps pointer input to game actions. Two hard-coded
 * layouts exist, picked by the compact flag, and every hit box and drawing offset has a value for
 * each. A press is tested against fixed rectangles in order and the first match consumes it; a
 * drag posts a key for the shortcut slot under the pointer. Events left unconsumed go on to the
 * owning game screen.
 */
import javax.microedition.lcdui.Image;

final class ControlPane extends Widget
{
	private Image paneImage;
	private Image shortcutImage;
	private Image switchImage;
	
	/**
	 * Copied from UiHelper.bigUi once; when true the larger coordinates and sizes are used.
	 */
	private final boolean compact;
	private GameScreen owner;
	
	
	public ControlPane(GameScreen game)
	{
		owner = game;
		
		paneImage = ResourceCache.loadImageUncached( "/controlPane.png" );
		shortcutImage = ResourceCache.loadImageUncached( "/shortcut.png" );
		switchImage = ResourceCache.loadImageUncached( "/switch.png" );
		
		compact = UiHelper.bigUi;
		
		// Width is the pane image plus room for four shortcut images side by side.
		setSize( paneImage.getWidth()+(shortcutImage.getWidth()*4), paneImage.getHeight() );
		// Centred horizontally and flush with the bottom of the screen.
		setPosition( (Display2.screenWidth-width)/2, (Display2.screenHeight-height) );	
		
		super.setFocusable( false );
	}


	// 49 is the key code of '1'; each shortcut slot maps to the next key
	protected final void handlePointerAt( KeyEvent e, boolean callParent )
	{
		if( !compact )
		{
			// A drag only posts a key when it is not also a press and lies inside the pane.
			if( !e.isPointerPressedIn( this ) )
			{
				if( e.isPointerDraggedIn( this ) )
				{	
					// Slot index is the offset past x 34 in 18-pixel cells, e.g. x 70 gives
					// (70-34)/18 = 2, key 51; drags post event type 1.
					KeyEvent.postLater( (byte)1, 49+(e.getRelativeX( this )-34)/18 );
					e.consume();
				}				
			}
			else
			{
				// The first matching rectangle wins, so where boxes overlap, such as around x 213
				// to 218 and y 20 to 29, the earlier one handles the press.
				if( e.isPointerPressedIn( this, 0,0,11,14 ) ) //重置
				{
					GameScreen.resetState(owner);
					e.consume();
				}
				else if( e.isPointerPressedIn( this, width-11,0,11,14 ) ) //读取 updateState
				{
					GameScreen.updateState(owner);
					e.consume();
				}
				else if( e.isPointerPressedIn( this, 34,11,142,16 ) ) //切牌
				{
					// A press on the shortcut strip uses the same slot computation but posts event
					// type 0.
					KeyEvent.postLater( (byte)0, 49+(e.getRelativeX( this )-34)/18 );
					e.consume();		
				}
				else if( e.isPointerPressedIn( this, 192,11,15,18 ) ) //切位
				{
					owner.toggleMode();
					e.consume();
				}
				else if( e.isPointerPressedIn( this, 1,15,9,14 ) ) //菜单
				{
					MainMenuScreen.openHelp();
					e.consume();
				}
				else if( e.isPointerPressedIn( this, 12,1,15,30 ) ) //位移
				{
					GameScreen.handleCommand( 1 );
					e.consume();
				}	
				else if( e.isPointerPressedIn(this, 209, 20, 10, 10) ) //切换显示
				{
					GameScreen.toggleView(owner);
					e.consume();
				}
				else if( e.isPointerPressedIn(this, 213,5,24,24) ) //交易
				{	
					ItemTradeWindow.createWindow( (byte)0 );
					e.consume();
				}
			}
		}
		else
		{
			if( !e.isPointerPressedIn( this ) )
			{
				if( e.isPointerDraggedIn( this ) )
				{	
					// The compact strip starts at x 65 with 24-pixel cells, e.g. x 113 gives 2,
					// key 51.
					KeyEvent.postLater( (byte)1, 49+(e.getRelativeX( this )-65)/24 );
					e.consume();
				}				
			}
			else
			{
				if( e.isPointerPressedIn( this, 0,0,19,30 ) ) //重置
				{
					GameScreen.resetState(owner);
					e.consume();
				}
				else if( e.isPointerPressedIn( this, width-19,0,19,30 ) ) //读取 updateState
				{
					GameScreen.updateState(owner);
					e.consume();
				}					
				else if( e.isPointerPressedIn( this, 65,15,190,22 ) ) //切牌
				{
					KeyEvent.postLater( (byte)0, 49+(e.getRelativeX( this )-65)/24 );
					e.consume();
				}
				else if( e.isPointerPressedIn( this, 276,15,21,25 ) ) //切位
				{
					owner.toggleMode();
					e.consume();
				}
				else if( e.isPointerPressedIn( this, 21,11,18,27 ) ) //菜单
				{
					MainMenuScreen.openHelp();
					e.consume();
				}
				else if( e.isPointerPressedIn( this, 41,3,20,37 ) ) //位移
				{
					GameScreen.handleCommand( 1 );
					e.consume();
				}
				else if( e.isPointerPressedIn( this, 321,23,16,16 ) ) //切换显示
				{
					GameScreen.toggleView(  owner );
					e.consume();
				}						
				else if( e.isPointerPressedIn( this, 297,8,30,31 ) ) //交易
				{	
					ItemTradeWindow.createWindow( (byte)0 );
					e.consume();
				}				
			}
		}
		
		// handleEvent passes true, so input that no rectangle consumed reaches the owner's
		// handler.
		if( callParent && !e.isConsumed() )
			owner.handleEvent( e );
	}


	protected final void handleEvent( KeyEvent e )
	{
		handlePointerAt( e, true );
	}

	
	public final void render( DrawContext ctx )
	{
		// The pane draws nothing while the game screen's hud is visible.
		if(GameScreen.getHud(this.owner).isVisible())
			return;
			
		if( compact )
		{
			ctx.setDefaultColor( 60,64,70 );
			ctx.drawLine( 0,0,width,0 );
		}
		
		ctx.setColor( 0x656E7C );
		ctx.drawLine( 0,compact ? 1 : 0,width,compact ? 1 : 0 );		
		
		ctx.setColor( 0x181B1E );
		// fillX matches the width of the pane's left end, so the dark track runs between the two
		// ends.
		int fillX = compact ? 63 : 32;
		ctx.fillRect( fillX,compact ? 2 : 1,width-(fillX<<1),compact ? 5 : 4 );		
		
		
		// Left half of expImage sits at the track's left end; the right half is anchored by its
		// right edge at the track's right end.
		ctx.drawImageRegion( owner.expImage, 0,0,owner.expImage.getWidth()/2,owner.expImage.getHeight(),fillX+1,compact ? 3 : 2,20 );
		
		ctx.drawImageRegion( owner.expImage ,owner.expImage.getWidth()-owner.expImage.getWidth()/2,0,owner.expImage.getWidth()/2,owner.expImage.getHeight(), width-fillX-1,compact ? 3 : 2,24 );		
		
		int posX = compact ? 71 : 35;
		int w = compact ? 21 : 16;
		int maxHp = ClassNames.levelLimit;
		int hp = ClassNames.expBonus;
		// Percentage of expBonus over levelLimit, 0 when the limit is not positive; e.g. 37 of 50
		// gives 74.
		int remaining = maxHp <= 0 ? 0 : hp * 100 / maxHp;
		
		// Each of ten segments covers 10 percent: with 74 and w 16, seven fill fully, the eighth
		// gets 4*16/10 = 6 pixels and the rest stay empty.
		for(int i = 0; i < 10; ++i)
		{
			ctx.setColor( 0x39424E );
			ctx.fillRect( posX,compact ? 3 : 2,w,compact ? 3 : 2 );
			
			if(remaining > 0)
			{
				int fillWidth;
				
				if(remaining >= 10)
				{
					fillWidth = w;
				}
				else
				{
					fillWidth = remaining * w / 10;
				}
				
				ctx.setColor( 0xFFC414 );
				ctx.drawLine( posX,compact ? 3 : 2,posX+fillWidth-1,compact ? 3 : 2 );
				ctx.setColor( 0xC46500 );
				ctx.fillRect( posX,compact ? 4 : 3,fillWidth,compact ? 2 : 1 );		
				
				remaining -= 10;
			}
			
			// Segments are w wide with a one-pixel gap between them.
			posX += w + 1;
		}
		
		int splitRight = compact ? 63 : 32;
		// The pane image is split at splitRight: the left part goes at x 0 and the rest is
		// right-anchored at the pane's right edge.
		ctx.drawImageRegion( paneImage,0,0,splitRight,paneImage.getHeight(), 0,0,0 );
		ctx.drawImageRegion( paneImage,splitRight,0,paneImage.getWidth()-splitRight,paneImage.getHeight(), width,0,24 );
		
		if( GameScreen.getLayoutMode(owner) == 1 )
		{
			if( compact )
				ctx.drawImageAligned( switchImage,275,7,24 );
			else
				ctx.drawImageAligned( switchImage,192,11,24 );
		}
		
		// Four shortcut images are tiled along the bottom between the two pane ends.
		ctx.fillTiledArea( splitRight,height-shortcutImage.getHeight(),shortcutImage.getWidth()<<2,shortcutImage.getHeight(),shortcutImage );
				
		
		ctx.setFont( Main.numberFont );
		int x = compact ? 65 : 34;
		int y = compact ? 15 : 11;
		int cell = compact ? 22 : 16;
		// Layout mode picks a bank of eight slots, e.g. mode 1 starts at slot offset 8.
		int offset = GameScreen.getLayoutMode(owner)<<3;
			
		// Slots step half a shortcut image apart, so each image holds two slots.
		for( int i = 0; i < 8; ++i, x += shortcutImage.getWidth()/2, ++offset )
		{
			GameScreen.drawSlotIcon( owner, ctx, x,y,cell,offset, true );
		}
		
		ctx.setFont( Main.defaultFont );		
	}
	


}
