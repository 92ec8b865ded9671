/*
 * Consumes JMS ObjectMessages whose body is a RegDJMSMessage envelope and passes the payload to
 * the RegD directory through RegDWrapper. onMessage chooses a handler first by payload class
 * (BarredMsisdnVO or CustomerVO), then by the payload's action string. Each handler connects the
 * wrapper, makes one call and disconnects in a finally block. When a handler catches
 * RegDTimeoutException, it gives the payload to sendAsynchronousMessage, which waits and then puts
 * the envelope back on RegDQueue through the sender opened in ejbCreate. The envelope is held in a
 * field between onMessage and that resend, so a resend always uses the message currently being
 * handled.
 */
package com.o2.registration.phase2.ejb.message;

import com.o2.registration.model.BarredMsisdnVO;
import com.o2.registration.phase2.ejb.valueobjects.CustomerVO;
import com.o2.registration.phase2.exception.RegDBeanException;
import com.o2.registration.phase2.exception.RegDException;
import com.o2.registration.phase2.exception.RegDTimeoutException;
import com.o2.registration.phase2.regd.RegDJMSMessage;
import com.o2.registration.phase2.regd.RegDWrapper;
import com.o2.registration.phase2.util.PropertyLoader;
import com.o2.registration.util.LogHelper;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

public class RegDBean implements MessageDrivenBean, MessageListener {

    protected MessageDrivenContext ctx;
    
    /**
     * Property keys read from serviceLocator.properties to build the JNDI environment used for the
     * connection factory and queue lookups.
     */
    private static final String CONTEXT_FACTORY_ID="contextFactory";
    private static final String CONTEXT_PROVIDER_URL_ID="url";
    private static final String CONNECTION_FACTORY_CLASS_NAME="weblogic.jms.ConnectionFactory";
    
	/**
	 * JNDI name of the queue that timed-out requests are put back on. If the JNDI lookup fails, it
	 * is also used as the provider queue name.
	 */
	private static final String QUEUE_NAME="RegDQueue";

	/**
	 * Opened once in ejbCreate and reused for every resend from this instance; the connection is
	 * closed in ejbRemove.
	 */
	private QueueConnectionFactory qconFactory;
	private QueueConnection qcon;
	private QueueSession qsession;
	private QueueSender qsender;
	private Queue queue;
	
    private int regDebug;
    
    private RegDWrapper regDWrapper;
    
    /**
     * Envelope of the message being handled, set in onMessage. sendAsynchronousMessage reuses it,
     * so it always reflects the latest message this instance received.
     */
    private RegDJMSMessage regDJMSMessage;
    
    private String className = this.getClass().getName();
    
    public RegDBean() {
    }

    public void setMessageDrivenContext(MessageDrivenContext ctx) {
        this.ctx  = ctx;
    }

    /**
     * Closing the connection also closes the session and sender created from it. A failure here is
     * only logged, so removal still completes.
     */
    public void ejbRemove() {
      try {
        if (qcon != null) {
          qcon.close();
        }
      } catch (JMSException e) {
        LogHelper.logDebugMessage("Error closing RegD queue connection: " + e.getMessage());
      }
    }

   
   /**
    * Builds the wrapper and the resend channel once per bean instance. The JNDI context comes from
    * the contextFactory and url properties, not the container default. If either property is
    * missing, Hashtable.put rejects the null value and the resulting exception is wrapped like any
    * other failure in an EJBException.
    */
   public void ejbCreate(){
    try {
      
      regDWrapper = new RegDWrapper();

			Properties jndiProps =  PropertyLoader.getProperties("/serviceLocator.properties");

			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, jndiProps.getProperty(CONTEXT_FACTORY_ID));
			env.put(Context.PROVIDER_URL, jndiProps.getProperty(CONTEXT_PROVIDER_URL_ID));
			InitialContext ctx = new InitialContext(env);
			
			qconFactory = (QueueConnectionFactory) ctx.lookup(CONNECTION_FACTORY_CLASS_NAME);

			qcon = qconFactory.createQueueConnection();
			// Non-transacted and auto-acknowledge, so each resend is sent immediately and is not
			// tied to any transaction.
			qsession=qcon.createQueueSession(false,QueueSession.AUTO_ACKNOWLEDGE);

		
				try {
          queue = (Queue) ctx.lookup(QUEUE_NAME);
        }
        catch (NameNotFoundException nnfe) {
          // Used only when RegDQueue is not bound in JNDI. createQueue names an existing provider
          // queue; it does not create a physical one.
          queue = qsession.createQueue(QUEUE_NAME);
        }
				qsender=qsession.createSender(queue);

			qcon.start();
		}
		catch (Exception e) {
			throw new EJBException("Error creating RegDBean", e);
		}    
    
    }
    
    /**
     * Every handler follows the same pattern: open the wrapper connection, make one RegD call, and
     * disconnect in finally, even after a resend or a failure. A RegDTimeoutException leads to a
     * delayed requeue of the same payload. Any other exception is wrapped in RegDBeanException,
     * with the MSISDN in the message.
     */
    private void barMsisdn(BarredMsisdnVO barredMsisdn) throws RegDBeanException {

      try {

        regDWrapper.connect();

        regDWrapper.barMsisdn(barredMsisdn);

      } catch (RegDTimeoutException rdce) {

        // The requeue runs while the wrapper is still connected, so the disconnect in finally
        // happens only after the sleep and the send.
        sendAsynchronousMessage(barredMsisdn);

      } catch (Exception e) {

        throw new RegDBeanException("Error barring MSISDN: " + barredMsisdn.getMsisdn(), e);

      } finally {

        regDWrapper.disconnect();

      }

    }

    private void unbarMsisdn(BarredMsisdnVO barredMsisdn) throws RegDBeanException {

      try {

        regDWrapper.connect();

        regDWrapper.unbarMsisdn(barredMsisdn);

       } catch (RegDTimeoutException rdce) {

        sendAsynchronousMessage(barredMsisdn);
        
       }  catch (Exception e) {

       new RegDBeanException("Error unbarring MSISDN: " + barredMsisdn.getMsisdn(), e);

      } finally {

        regDWrapper.disconnect();

      }

    }

    private void createUser(CustomerVO customer) throws RegDBeanException {

      try {

        regDWrapper.connect();

        regDWrapper.createUser(customer);


       } catch (RegDTimeoutException rdce) {

        sendAsynchronousMessage(customer);
        
       } catch (Exception e) {

        throw new RegDBeanException("Error creating customer: " + customer.getId() + "," + customer.getDomain(), e);

      } finally {

        regDWrapper.disconnect();

      }

    }
    
    /**
     * The three broadband handlers make the same sendBroadbandNotify call and differ only in the
     * text of their error message.
     */
    private void createBroadbandUser(CustomerVO customer) throws RegDBeanException {

        try {

          regDWrapper.connect();

          regDWrapper.sendBroadbandNotify(customer);


         } catch (RegDTimeoutException rdce) {

          sendAsynchronousMessage(customer);
          
         } catch (Exception e) {

          throw new RegDBeanException("Error creating customer: " + customer.getId() + "," + customer.getDomain(), e);

        } finally {

          regDWrapper.disconnect();

        }

      }    

    private void updateUser(CustomerVO customer) throws RegDBeanException {

      try {

        // The connection is opened and closed even when isRegDUpdated is false and nothing is
        // sent.
        regDWrapper.connect();

        // Only notify RegD if it has actually been updated

        if (customer.isRegDUpdated()) {

          regDWrapper.updateUser(customer);

        }

       } catch (RegDTimeoutException rdce) {

        sendAsynchronousMessage(customer);
        
       } catch (Exception e) {

        throw new RegDBeanException("Error updating customer: " + customer.getId() + "," + customer.getDomain(), e);

      } finally {

        regDWrapper.disconnect();

      }

    }

    private void updateBroadbandUser(CustomerVO customer) throws RegDBeanException {

        try {

          regDWrapper.connect();

            regDWrapper.sendBroadbandNotify(customer);


         } catch (RegDTimeoutException rdce) {

          sendAsynchronousMessage(customer);
          
         } catch (Exception e) {

          throw new RegDBeanException("Error updating customer: " + customer.getId() + "," + customer.getDomain(), e);

        } finally {

          regDWrapper.disconnect();

        }

      }    

    private void unbarUser(CustomerVO customer) throws RegDBeanException {

      try {

        regDWrapper.connect();

        regDWrapper.unbarUser(customer);

      } catch (RegDTimeoutException rdte) {

          sendAsynchronousMessage(customer);

      } catch (Exception e) {

        throw new RegDBeanException("Error unbarring customer: " + customer.getId() + "," + customer.getDomain(), e);

      } finally {

        regDWrapper.disconnect();

      }

    }

    private void deleteUser(CustomerVO customer) throws RegDBeanException {

      try {

        regDWrapper.connect();

        regDWrapper.deleteUser(customer);

      } catch (RegDTimeoutException rdce) {

        sendAsynchronousMessage(customer);
        
      } catch (Exception e) {

        throw new RegDBeanException("Error deleting customer: " + customer.getId() + "," + customer.getDomain(), e);

      } finally {

        regDWrapper.disconnect();

      }

    }

    private void deleteBroadbandUser(CustomerVO customer) throws RegDBeanException {

        try {

          regDWrapper.connect();

          regDWrapper.sendBroadbandNotify(customer);


         } catch (RegDTimeoutException rdce) {

          sendAsynchronousMessage(customer);
          
         } catch (Exception e) {

          throw new RegDBeanException("Error deleting customer: " + customer.getId() + "," + customer.getDomain(), e);

        } finally {

          regDWrapper.disconnect();

        }

      }    

    private void updateBVUser(CustomerVO customer) throws RegDBeanException {

      try {

        regDWrapper.connect();

        regDWrapper.updateBVUser(customer);

       } catch (RegDTimeoutException rdce) {

        sendAsynchronousMessage(customer);
        
       } catch (Exception e) {

        throw new RegDBeanException("Error updating BV customer: " + customer.getId() + "," + customer.getDomain(), e);

      } finally {

        regDWrapper.disconnect();

      }

    }

    /**
     * Only RegDException is wrapped here, so unchecked exceptions from the wrapper leave this
     * method without being converted to RegDBeanException.
     */
    private void reclaimUserName(CustomerVO customerVO) throws RegDBeanException {

        try {

            regDWrapper.connect();

            regDWrapper.reclaimUserNameForUser(customerVO);
            
        } catch (RegDTimeoutException rdce) {

          sendAsynchronousMessage(customerVO);
          
        } catch (RegDException e) {

            throw new RegDBeanException("Error reclaiming username for customer: " 
                + customerVO.getId() + "," + customerVO.getDomain(), e);

        } finally {

            regDWrapper.disconnect();

        }


    } 


    private void reclaimPassword(CustomerVO customerVO) throws RegDBeanException {

        try {

            regDWrapper.connect();

            regDWrapper.reclaimPasswordForUser(customerVO);

        } catch (RegDTimeoutException rdce) {

          sendAsynchronousMessage(customerVO);
          
        } catch (RegDException e) {

            throw new RegDBeanException("Error reclaiming password for customer: " 
                + customerVO.getId() + "," + customerVO.getDomain(), e);

        } finally {

            regDWrapper.disconnect();

        }


    } 

    /**
     * Has no timeout branch. Any exception here, including RegDTimeoutException, is wrapped the
     * same way, and the reminder is not requeued.
     */
    private void passwordReminder(CustomerVO customer) throws RegDBeanException {

        try {

          regDWrapper.connect();

          regDWrapper.passwordReminder(customer);

        } catch (Exception e) {

          throw new RegDBeanException("Error sending Password Reminder message for customer: " 
            + customer.getId() + "," + customer.getDomain(), e);

        } finally {

          regDWrapper.disconnect();

        }    

    }

    /**
     * Dispatch runs ObjectMessage, then the RegDJMSMessage envelope, then the payload class, then
     * the action string. A RegDBeanException from the dispatch checks or from a handler is caught
     * below, so onMessage returns normally.
     */
    public void onMessage(Message message) {

      Object payload;

      Object object;

      if (message instanceof ObjectMessage) {
        try {

          ObjectMessage objectMessage = (ObjectMessage)message;

          object = objectMessage.getObject();

          if (object instanceof RegDJMSMessage) {

            // Stored in a field so that a timeout inside a handler can resend this same envelope.
            regDJMSMessage = (RegDJMSMessage)object;

            payload = regDJMSMessage.getPayload();

          } else {

            throw new RegDBeanException("RegDBean received an unexpected ObjectMessage message type", null);

          }

          if (payload instanceof BarredMsisdnVO) {

            // Its a barred MSISDN message
              
              BarredMsisdnVO barredMsisdn = (BarredMsisdnVO)payload;

              // Actions are matched exactly and case-sensitively. A null action throws
              // NullPointerException, which none of the catch clauses below handle.
              if (barredMsisdn.getAction().equals("Bar MSISDN")) {
  
                barMsisdn(barredMsisdn);
  
              } else if (barredMsisdn.getAction().equals("Unbar MSISDN")) {

                unbarMsisdn(barredMsisdn);

              } else {

                throw new RegDBeanException("Invalid barred MSISDN action - " + barredMsisdn.getAction(), null);

              }

          } else if (payload instanceof CustomerVO) {

            // Its a customer message - not a barred MSISDN message

              CustomerVO customer = (CustomerVO)payload;

              // The same exact-match rule applies here: for example, "create" in lower case falls
              // through to the invalid-action branch.
              if (customer.getAction().equals("phase2") || customer.getAction().equals("delete_service")) {

                // RegD is not notified for these actions

              } else if (customer.getAction().equals("Create")) {

                createUser(customer);
  
              } else if (customer.getAction().equals("Delete")) {

                deleteUser(customer);

              } else if (customer.getAction().equals("Updatebv")) {

                updateBVUser(customer);

              } else if (customer.getAction().equals("Update")) {

                updateUser(customer);

              } else if (customer.getAction().equals("Password_Reminder")) {

                passwordReminder(customer);

              } else if (customer.getAction().equals("Unbar_User")) {

                unbarUser(customer);

              } else if (customer.getAction().equals("Reclaim_Password")) {

                reclaimPassword(customer);

            } else if (customer.getAction().equals("Reclaim_User_Name")) {

                reclaimUserName(customer);

              } else if (customer.getAction().equals("Delete_Broadband_User")) {
  
                deleteBroadbandUser(customer);
  
              } else if (customer.getAction().equals("Update_Broadband_User")) {
  
                updateBroadbandUser(customer);
  
              } else if (customer.getAction().equals("Create_Broadband_User")) {
  
                createBroadbandUser(customer);
  
              }  else  {

                throw new RegDBeanException("Invalid customer action - " + customer.getAction(), null);

              }

          } else {

            throw new RegDBeanException("RegDBean received an unexpected payload type", null);

          }
 
        } catch (RegDBeanException rdbe) {

//        Already Handled 

        } catch (JMSException jmse) {

          new RegDBeanException("JMS Exception", jmse);

        }

      } else {

        new RegDBeanException("RegD received an unexpected JMS Message Type", null);

      }

    }
    
    
    /**
     * Puts the given payload into the current envelope, blocks the bean thread for the envelope's
     * wait time, then sends the whole envelope to RegDQueue as an ObjectMessage. With a wait time
     * of 5000, the thread sleeps five seconds before sending while the caller still holds its RegD
     * connection. A negative wait time makes Thread.sleep throw IllegalArgumentException. That, an
     * interrupt, or a JMS send failure all become RegDBeanException.
     */
    private void sendAsynchronousMessage(Serializable message) throws RegDBeanException {

      try {

         // The payload is normally the object the envelope already carried, so the resent envelope
         // holds the same request, with the same id, wait time and retry count.
         regDJMSMessage.setPayload(message);

         LogHelper.logDebugMessage("Sleeping for " + regDJMSMessage.getWaitTime() + " milliseconds");

         Thread.sleep(regDJMSMessage.getWaitTime());

         LogHelper.logDebugMessage(regDJMSMessage.getRetries() + ":Attempting to resend message for " + regDJMSMessage.getId());


            ObjectMessage objMsg = qsession.createObjectMessage();
            objMsg.setObject(regDJMSMessage);
            qsender.send(objMsg);


     } catch (Exception e) {

      throw new RegDBeanException("Error putting message on RegD Message queue for " + regDJMSMessage.getId(), e);
        }

    }


}
