/*
 * Handles paid text-message prompts and stage saving for the game. The constructor builds three
 * message texts, each a fixed code followed by the first four bytes of the /sms.txt resource. Each
 * show method puts an LCDUI form on screen with two fresh commands, and commandAction, the
 * listener for all of them, resumes the game or quits. The reached stage is kept as a single byte
 * in record 1 of the STAGE record store, written by saveStage and checkNextStage, and sendSms
 * delivers a text over the wireless messaging API.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsGame implements CommandListener
{
    /**
     * Replaced each time a form is shown, so commandAction matches the pair of the most recently
     * shown form.
     */
    Command cmdSecondary;
    Command cmdPrimary;
    Form endForm;
    Form rankForm;
    Form exitForm;
    Form gameOverForm;
    String gateway;
    String productId;
    String nextLevelSms;
    String buyArmSms;
    String stageSms;
    String orderSms;
    String reviveSms;
    boolean noNextStage;
    boolean retryPending;
    /**
     * One-byte buffer holding the stage for record 1.
     */
    byte[] stageRecord;
    byte stage;
    int unusedCount;
    
    public SmsGame()
    {
        gateway = "238846899";
        noNextStage = true;
        retryPending = false;
        stageRecord = new byte[1];
        stage = 0;
        unusedCount = 0;
        // The comparison is against the value just assigned, so this branch runs and /sms.txt is
        // read three times.
        if(gateway.compareTo("238846899") == 0)
        {
            orderSms = (new StringBuffer()).append("9102060WR010060").append(readFileHead("/sms.txt")).toString();
            buyArmSms = (new StringBuffer()).append("9102020WR010060").append(readFileHead("/sms.txt")).toString();
            reviveSms = (new StringBuffer()).append("9102030WR010060").append(readFileHead("/sms.txt")).toString();
        }
        System.out.println((new StringBuffer()).append("gateWay=").append(gateway).append("_productID=").append(productId).append("_orderID=").append(orderSms).append("_buyArmID=").append(buyArmSms).append("_reviveID").append(reviveSms).toString());
    }

    public void commandAction(Command command, Displayable displayable)
    {     
        // On any of the three forms the primary command saves the stage and returns to the game
        // canvas, and the secondary one quits.
        if(displayable == endForm || displayable == exitForm || displayable == rankForm)
        {
            if(command == cmdPrimary)
            {
                saveStage();
                retryPending = false;
                GameMidlet.display.setCurrent(GameMidlet.gameCanvas);
            }
            else if(command == cmdSecondary )
            {  
                GameMidlet.quit();
            } 
        }
    }

    /**
     * Returns true only when the message was sent and the connection then closed without error.
     */
    public boolean sendSms(String address, String text)
    {
        MessageConnection connection = null;
        TextMessage  tx_mess       = null;
        boolean flag_result = true;

        try
        {
            String url = "sms://" + address;
            connection = (MessageConnection)Connector.open(url);
            // A null message or an IOException starts the whole send again with the same arguments
            // through a recursive call; any other throwable makes the result false.
            if(connection.newMessage(MessageConnection.TEXT_MESSAGE) == null) return sendSms(address, text);
            tx_mess = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            tx_mess.setAddress(url);
            tx_mess.setPayloadText("" + text);
            connection.send(tx_mess);
        }catch(IOException e){
            return sendSms(address, text);
        }catch (Throwable e){
            flag_result = false;
        }
        // If no connection was opened, the result is false.
        if (connection != null)
        {
            try{
                connection.close();
                return flag_result;
            }catch(Exception e){
                return false;
            }
        }
        return false;
    }
   
    /**
     * Builds the game-over form: a player name field of up to 10 characters, a notice of two
     * options each charged 1 yuan, and OK and Back commands.
     */
    public void showGameOverForm()
    {
        endForm = new Form("游戏结束");
        
        TextField tf=new TextField("输入玩家名字:","",10,TextField.ANY);
        endForm.append(tf);
        endForm.append("点击排名将获得系统战绩评估并退出，资费1元；点击复活人物将在原地满血复活，资费1元。");
        cmdPrimary = new Command("排名", Command.OK, 1);
        cmdSecondary = new Command("复活", Command.BACK, 1); 
        endForm.addCommand( cmdPrimary );
        endForm.addCommand( cmdSecondary );
        endForm.setCommandListener( this );
        GameMidlet.display.setCurrent(endForm);       
    }
    
    /**
     * Exit prompt whose primary command is described as sending a paid ranking message and whose
     * Cancel command quits.
     */
    public void showExitPrompt()
    {
        exitForm = new Form("是否退出游戏？");
        exitForm.append("点击排名则发送短信获得系统战绩评估并有机会获得神秘礼品，点击取消则直接退出游戏，短信发送成功收费1元。");
        cmdPrimary = new Command("排名", Command.OK, 1);
        cmdSecondary = new Command("取消", Command.CANCEL, 1);
        exitForm.addCommand( cmdPrimary );
        exitForm.addCommand( cmdSecondary );
        exitForm.setCommandListener( this );
        GameMidlet.display.setCurrent(exitForm);
    
    }
    
    /**
     * An existing store has record 1 overwritten with stage. An empty one has stage forced to 1
     * before its first record is added, so a first save at stage 0 stores 1. Errors are printed
     * and otherwise ignored.
     */
    public void saveStage()
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("STAGE", true);
            stageRecord[0] = stage;
            if(recordstore.getNumRecords() > 0)
                recordstore.setRecord(1, stageRecord, 0, stageRecord.length);
            else
            {
                stage = stageRecord[0] = 1;
                recordstore.addRecord(stageRecord, 0, stageRecord.length);
            }
            recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void checkNextStage()
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore("STAGE", true);
            if(recordstore.getNumRecords() > 0)
            {
                stageRecord = recordstore.getRecord(1);
                // The prompt needs a stage both above the saved one and above 5. For example,
                // saved 6 and stage 7 clears noNextStage and saves 7, while saved 3 and stage 5
                // does not.
                if(stage > stageRecord[0] && stage > 5)
                {                    
                    noNextStage = false;
                    stageRecord[0] = stage;
                    recordstore.setRecord(1, stageRecord, 0, stageRecord.length);
                }
                else
                    noNextStage = true;
            } else
            {
                // An empty store just records the stage and leaves noNextStage as it was.
                stageRecord[0] = stage;
                recordstore.addRecord(stageRecord, 0, stageRecord.length);
            }
            recordstore.closeRecordStore();
        }
        catch(Exception exception) { }
        // The on-screen text asks whether to send a paid message to move on to the next stage.
        if(!noNextStage)
            GameMidlet.gameCanvas.showText("您想进入下一关吗？点击确定发送短信进入下一关，点击取消退出游戏。发送成功收费1元。请按任意键！", 5);
    }
        
    public void showRankForm()
    {
        rankForm = new Form("排名");
        rankForm.append("点击排名将获得战绩评估，资费1元；点击退出将退出游戏。");
        cmdPrimary = new Command("排名", Command.OK, 1);
        cmdSecondary = new Command("退出", Command.EXIT, 1);
        rankForm.addCommand( cmdPrimary );
        rankForm.addCommand( cmdSecondary );
        rankForm.setCommandListener( this );
        GameMidlet.display.setCurrent(rankForm);
    }
    
    /**
     * Reads up to four bytes into a zeroed buffer, so a shorter file leaves trailing zero bytes,
     * and decodes them with the platform default encoding. A missing resource or read error
     * returns an empty string.
     */
    public String readFileHead( String fileName )
    {
        String resultString = "";
        InputStream inputstream=null;
        byte[] fileHead=new byte[4];
        try
        {
            inputstream = getClass().getResourceAsStream(fileName);            
            inputstream.read(fileHead);
            inputstream.close(); 
            inputstream = null;
            resultString = new String(fileHead);
        }catch(Exception e){
            System.out.println("readUTF Error."+e.toString());
        }finally {
            inputstream = null;
        }
       return resultString;        
    }
}
