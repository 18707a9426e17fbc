/*
 * createEmailMessage has to run before sendEmail, because it stores the session and message that
 * sendEmail uses; if sendEmail is called first, it meets a null session. The message carries the
 * sender as both address and display name, one TO recipient per list entry, and a UTF-8 subject
 * and body. sendEmail opens a new smtp transport on that session, logs in with the sender's
 * address and password, and sends to every recipient of the message.
 */
package com.obvario.andrey.kollaj.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/*
  Sends one e-mail over SMTP, authenticated as the sender. The server is Gmail's unless the
  system properties mail.smtp.host and mail.smtp.port name another.
 */
public class GMail {

    /**
     * Read when the object is created, so a property set afterwards only affects instances made
     * later.
     */
    private final String emailHost = System.getProperty("mail.smtp.host", "smtp.gmail.com");
    private final String emailPort = System.getProperty("mail.smtp.port", "587");

    private String fromEmail;
    private String fromPassword;
    private List<String> toEmailList;
    private String emailSubject;
    private String emailBody;

    private Session mailSession;
    private MimeMessage emailMessage;

    public GMail(String fromEmail, String fromPassword, List<String> toEmailList, String emailSubject, String emailBody) {
        this.fromEmail = fromEmail;
        this.fromPassword = fromPassword;
        this.toEmailList = toEmailList;
        this.emailSubject = emailSubject;
        this.emailBody = emailBody;
    }

    public MimeMessage createEmailMessage() throws MessagingException, UnsupportedEncodingException {
        Properties emailProperties = new Properties();
        emailProperties.put("mail.smtp.host", emailHost);
        emailProperties.put("mail.smtp.port", emailPort);
        // Auth makes the transport log in, and STARTTLS upgrades the plain connection to TLS
        // before that login.
        emailProperties.put("mail.smtp.auth", "true");
        emailProperties.put("mail.smtp.starttls.enable", "true");
        mailSession = Session.getInstance(emailProperties, null);

        emailMessage = new MimeMessage(mailSession);
        emailMessage.setFrom(new InternetAddress(fromEmail, fromEmail));
        // An empty list leaves the message with no recipients.
        for (String toEmail : toEmailList) {
            emailMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
        }
        emailMessage.setSubject(emailSubject, "UTF-8");
        emailMessage.setText(emailBody, "UTF-8");
        return emailMessage;
    }

    public void sendEmail() throws MessagingException {
        Transport transport = mailSession.getTransport("smtp");
        transport.connect(emailHost, fromEmail, fromPassword);
        try {
            transport.sendMessage(emailMessage, emailMessage.getAllRecipients());
        } finally {
            // Closed in finally, so a failed send still releases the connection.
            transport.close();
        }
    }
}
