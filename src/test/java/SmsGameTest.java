import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/**
 * The charged-SMS prompts, their forms' commands, sending, and the stage record.
 */
public class SmsGameTest extends GameTest
{
    static int storedStage() throws Exception
    {
        // The stage is the first byte of record 1.
        RecordStore store = RecordStore.openRecordStore( "STAGE", false );
        int stage = store.getRecord( 1 )[ 0 ];
        store.closeRecordStore();
        return stage;
    }

    /** Presses 下一关 until the stage passes 5 and the next-stage offer is up. */
    void reachTheOffer()
    {
        paint( screen.menu, 4 );
        // Six presses raise the stage from 0 to 6, the first value past 5.
        for( int i = 0; i < 6; i++ )
            screen.keyPressed( -5 );
        assertEquals( 5, screen.textMode );
        assertNotNull( screen.textLines );
    }

    @Test
    public void messageBodiesEndWithTheFirstFourBytesOfSmsTxt()
    {
        assertEquals( "9102060WR0100600001", screen.smsGame.orderSms );
        assertEquals( "9102020WR0100600001", screen.smsGame.buyArmSms );
        assertEquals( "9102030WR0100600001", screen.smsGame.reviveSms );
        // A missing resource gives an empty string.
        assertEquals( "", screen.smsGame.readFileHead( "/missing.txt" ) );
    }

    /** The form's primary command returns to the game, its secondary one quits. */
    void primaryReturnsAndSecondaryQuits( Form form ) throws Exception
    {
        SmsGame sms = screen.smsGame;
        waitForCurrent( form );
        assertSame( form, GameMidlet.display.getCurrent() );
        sms.commandAction( sms.cmdPrimary, form );
        waitForCurrent( screen );
        assertSame( screen, GameMidlet.display.getCurrent() );
        sms.commandAction( sms.cmdSecondary, form );
        assertTrue( gameEnded() );
    }

    @Test
    public void gameOverFormSavesTheStageAndReturnsOrQuits() throws Exception
    {
        screen.smsGame.stage = 4;
        screen.smsGame.showGameOverForm();
        primaryReturnsAndSecondaryQuits( screen.smsGame.endForm );
        // The record holds 1, not 4: the first saveStage writes 1, as the next test shows.
        assertEquals( 1, storedStage() );
    }

    @Test
    public void exitPromptAndRankFormReturnOrQuit() throws Exception
    {
        screen.smsGame.showExitPrompt();
        primaryReturnsAndSecondaryQuits( screen.smsGame.exitForm );
        // The game quit above, so a fresh one is started for the rank form.
        startGame();
        screen.smsGame.showRankForm();
        primaryReturnsAndSecondaryQuits( screen.smsGame.rankForm );
    }

    @Test
    public void saveStageWritesOneFirstAndTheStageAfter() throws Exception
    {
        SmsGame sms = screen.smsGame;
        sms.stage = 4;
        sms.saveStage();
        // The first save also resets stage to 1; the second writes the stage as it is.
        assertEquals( 1, sms.stage );
        assertEquals( 1, storedStage() );
        sms.stage = 4;
        sms.saveStage();
        assertEquals( 4, storedStage() );
    }

    @Test
    public void checkNextStageOffersOnlyANewBestAboveFive() throws Exception
    {
        SmsGame sms = screen.smsGame;
        sms.stage = 7;
        // Stage 7 is saved without an offer, and 5 brings neither an offer nor text. Then 8 beats
        // the saved 7 and raises the mode 5 offer, and 8 again is no new best.
        sms.checkNextStage();
        assertEquals( 7, storedStage() );
        assertTrue( sms.noNextStage );
        sms.stage = 5;
        sms.checkNextStage();
        assertTrue( sms.noNextStage );
        assertNull( screen.textLines );
        sms.stage = 8;
        sms.checkNextStage();
        assertFalse( sms.noNextStage );
        assertEquals( 8, storedStage() );
        assertEquals( 5, screen.textMode );
        sms.stage = 8;
        sms.checkNextStage();
        assertTrue( sms.noNextStage );
    }

    @Test
    public void theOfferSendsTheOrderSmsOnConfirmAndQuitsOtherwise() throws Exception
    {
        reachTheOffer();
        Connection.allowSending( true );
        // 49 is KEY_NUM1: any key but -7 sends orderSms, and a sent message closes the offer with
        // the game still running.
        screen.keyPressed( 49 );
        assertNull( screen.textLines );
        assertFalse( gameEnded() );
        assertEquals( 1, Connection.sent.size() );
        assertEquals( screen.smsGame.orderSms, ( (Connection.Text)Connection.sent.elementAt( 0 ) ).text );

        // Refused by the phone: the game ends.
        startGame();
        reachTheOffer();
        // startGame refuses sending again, so this key ends the game.
        screen.keyPressed( -5 );
        assertTrue( gameEnded() );

        // Cancel: the game ends and nothing is sent.
        startGame();
        reachTheOffer();
        Connection.allowSending( true );
        // -7 quits before any send is tried, even though sending is allowed.
        screen.keyPressed( -7 );
        assertTrue( gameEnded() );
        assertEquals( 0, Connection.sent.size() );
    }

    @Test
    public void sendSmsTellsWhetherTheMessageWentThrough()
    {
        SmsGame sms = screen.smsGame;
        assertFalse( sms.sendSms( sms.gateway, "hello" ) );
        assertEquals( 0, Connection.sent.size() );
        Connection.allowSending( true );
        assertTrue( sms.sendSms( sms.gateway, "hello" ) );
        Connection.Text message = (Connection.Text)Connection.sent.elementAt( 0 );
        assertEquals( "sms://238846899", message.address );
        assertEquals( "hello", message.text );
    }
}
