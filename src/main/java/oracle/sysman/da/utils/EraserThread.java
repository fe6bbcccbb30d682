package oracle.sysman.da.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 *    This class attempts to erase characters echoed to the console.
 */
public class EraserThread
   implements Runnable
{
   private volatile boolean  running = true;

   /**
    * Character printed after each backspace.
    */
   private char echoChar = '*';

   public EraserThread(String prompt)
   {
      System.out.print(prompt);
   }

   public void run()
   {
      // set priority higher to make sure eraser will not 
      // lag behind typing
      Thread.currentThread().getPriority();
      // Maximum priority keeps the overwrite loop from falling behind typing.
      Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

      while (running)
      {
         // Each tick backs over the last echoed character and prints the echo character, so typed
         // input is overwritten within about 50 ms.
         System.out.print("\b" + echoChar);

         try
         {
            Thread.currentThread().sleep(50);
         }
         catch (InterruptedException ex)
         {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Only clears the flag; the loop ends after its current sleep, so one more mask character may
    * still be printed.
    */
   public final void stop()
   {
      running = false;
   }
   
  public static void main(String args[])
  {
     EraserThread et = new EraserThread("Please enter password (after *):  ");
     Thread mask = new Thread(et);
     BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
  
    String password = "";
    
    // The mask thread must start before readLine blocks, or the first typed characters stay
    // visible.
    mask.start();
    try
    {
       password = stdin.readLine();
    }
    catch (IOException ioe)
    {
       ioe.printStackTrace();
    }
    
    // stop masking
    et.stop();
  
    System.out.println("ENTERED: " + password);
  }
}
