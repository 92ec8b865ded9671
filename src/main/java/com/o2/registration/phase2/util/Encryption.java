/*
 * Encrypts and decrypts byte arrays with triple DES keys kept in a keystore file, and offers a
 * console program to create those keys. getInstance lazily builds one shared instance: init loads
 * a JCE provider class named in the configuration properties, registers it with Security and opens
 * the keystore through getKeyStore. Each encrypt or decrypt call creates a fresh Cipher from that
 * provider and fetches the key by alias, using a password derived from the alias. main drives key
 * generation, which writes the whole keystore back to disk after adding a key.
 */
package com.o2.registration.phase2.util;

import com.o2.registration.phase2.exception.CryptoException;
import com.o2.registration.phase2.exception.NamePropertiesNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 *
 * Triple DES encryption and decryption with keys held in a keystore.
 */
public class Encryption
{
    /**
     * File name of the keystore, resolved inside the directory given by the KsDirPath property for
     * both loading and saving.
     */
    private static String STORE_NAME = "o2keystore.keystore";

    /**
     * Set only at the end of init, so it stays null after a failed attempt and the next
     * getInstance call tries again.
     */
    private static Encryption instance;
    /**
     * Created in init and registered with Security; its name selects the provider for every
     * Cipher, KeyStore and KeyGenerator lookup in this class.
     */
    private Provider provider;
    /**
     * Loaded once in init; generateAndStoreKey adds entries to this same object, so a new key is
     * usable in the running program without reloading.
     */
    private KeyStore store = null;

    /**
     * Private, so instances come only from init.
     */
    private Encryption() { }


    /**
     * Checks instance without locking, then calls init, which is synchronized and repeats the null
     * check under its lock. Every failure from init is wrapped in a CryptoException, the catch
     * order choosing the most specific message; class loading, instantiation and cast errors fall
     * into the last, generic branch.
     */
    public static Encryption getInstance() throws CryptoException
    {
        if (instance == null)
        {
            try
            {
                init();
            }
            catch(NamePropertiesNotFoundException e)
            {
                throw new CryptoException("Encryption.getInstance() : A property load error occurred whilst obtaining an instance of the class. ", e);
            }
            catch(GeneralSecurityException e)
            {
                throw new CryptoException("Encryption.getInstance() : A security error occurred whilst obtaining an instance of the class. ", e);
            }
            catch(IOException e)
            {
                throw new CryptoException("Encryption.getInstance() : An IO error occurred whilst obtaining an instance of the class. ", e);
            }
            catch(Exception e)
            {
                throw new CryptoException("Encryption.getInstance() : An unexpected error occurred whilst obtaining an instance of the class. ", e);
            }
        }
        return instance;
    }


    public byte[] tripleDESEncrypt( byte[] data, String alias ) throws CryptoException
    {
        byte[] encrypted = null;

        try
        {
            // Triple DES in ECB mode with PKCS5 padding, so ciphertext is the input rounded up to
            // the next multiple of 8 bytes, with a full extra block when already aligned: 17 bytes
            // give 24, and 16 bytes also give 24.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding", provider.getName());
            Key key = getKeyEntry( alias );
            // KeyStore.getKey returns null when the alias does not exist or names no key entry,
            // hence this explicit check.
            if ( key == null )
            {
                throw new CryptoException("Encryption.tripleDESEncrypt() : Key alias not recognised.", null);
            }
            cipher.init(Cipher.ENCRYPT_MODE, key);
            encrypted = cipher.doFinal(data);
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException("Encryption.tripleDESEncrypt() : A security error has occurred. ", e);
        }
        return encrypted;
    }


    /**
     * Decrypts data with the triple DES key stored under the given alias.
     */
    public byte[] tripleDESDecrypt( byte[] data, String alias ) throws CryptoException
    {
        byte[] decrypted = null;

        try
        {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding", provider.getName());
            Key key = getKeyEntry( alias );
            if ( key == null )
            {
                throw new CryptoException("Encryption.tripleDESDecrypt() : Key alias not recognised.", null);
            }

            cipher.init(Cipher.DECRYPT_MODE, key);
            // Reverses tripleDESEncrypt for the same alias and strips the padding, so a 24-byte
            // ciphertext of a 17-byte input returns 17 bytes; a length that is not a multiple of 8
            // or bad padding raises a GeneralSecurityException here.
            decrypted = cipher.doFinal(data);
        }
        catch (GeneralSecurityException e)
        {
            throw new CryptoException("NCipher.tripleDESDecrypt() : A security error has occurred. ", e);
        }
        return decrypted;
    }

    /**
     * Converts the string with the platform default charset, so turning decrypted bytes back into
     * the same text needs that same default charset.
     */
    public byte[] tripleDESEncrypt(String data, String alias) throws CryptoException
    {
        return tripleDESEncrypt(data.getBytes(), alias);
    }


    /**
     * Each key has its own password built from its alias, the same way generateAndStoreKey stores
     * it, so the alias must match exactly for lookup to succeed.
     */
    private Key getKeyEntry( String alias ) throws GeneralSecurityException
    {
        return store.getKey( alias, generateKeyPassword( alias ) );
    }

    /**
     * Loads the class named by the JCEProvider property and creates it through its no-argument
     * constructor, so it must be public with such a constructor and extend Provider, or the cast
     * throws ClassCastException. The keystore is opened before instance is set, so any failure
     * leaves instance null.
     */
    private static synchronized void init() throws NamePropertiesNotFoundException, GeneralSecurityException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        if ( instance == null )
        {
            Encryption crypto = new Encryption();

            String providerClassName = PropertyLoader.getProperties("/orange_config.properties").getProperty("JCEProvider");
            Class providerClass = Class.forName( providerClassName );
            crypto.provider = (Provider) providerClass.newInstance();

            // Security.addProvider appends the provider to the preference list and does nothing if
            // one with the same name is already installed; lookups here name the provider
            // explicitly anyway.
            Security.addProvider( crypto.provider );
            crypto.store = getKeyStore( crypto.provider );

            instance = crypto;
        }
    }

    /**
     * Creates the keystore of the KsType type, or of the platform default type when KsType is
     * missing or blank, from the given provider. If the file exists in KsDirPath it is loaded with
     * the store password; otherwise load with a null stream creates an empty store in memory, and
     * nothing is written until a key is generated.
     */
    private static KeyStore getKeyStore( Provider provider ) throws NamePropertiesNotFoundException, GeneralSecurityException, IOException
    {
        KeyStore keyStore;
        FileInputStream fis = null;


            keyStore = null;

            try
            {
                Properties props = PropertyLoader.getProperties("/orange_config.properties");

                String keyStoreDir = props.getProperty("KsDirPath");
                String keyStoreType = props.getProperty("KsType");

                // A whitespace-only KsType counts as absent; for example a value of two spaces
                // falls back to KeyStore.getDefaultType().
                boolean useCustomKSType = keyStoreType !=null && keyStoreType.trim().length()>0;


                    if (useCustomKSType)
                    {
                        keyStore = KeyStore.getInstance( keyStoreType, provider.getName() );
                    }
                    else
                    {
                            keyStore = KeyStore.getInstance( KeyStore.getDefaultType(), provider.getName() );
                    }

                // A missing KsDirPath gives a null parent, so the file name resolves against the
                // working directory.
                File keyStoreFile = new File( keyStoreDir, Encryption.STORE_NAME );
                char[] passwd = generateStorePassword();

                if ( keyStoreFile.exists() )
                {
                    fis = new FileInputStream( keyStoreFile );
                    keyStore.load( fis, passwd );
                    // Closed and nulled on success so the finally block does not close it again;
                    // the finally close covers a load that throws.
                    fis.close();
                    fis = null;
                }
                else
                {
                    keyStore.load( null, passwd );
                }
            }

            finally
            {
                if ( fis != null )
                {
                    try
                    {
                        fis.close();
                    }
                    catch ( IOException ioex ) {}
                }
            }

        return keyStore;
    }

    /**
     * Generates a key of the given algorithm with the provider, stores it under alias with the
     * alias-derived password, replacing any entry of that name, then rewrites the whole keystore
     * file with the store password. The in-memory store keeps the new key even if saving fails
     * afterwards.
     */
    private static void generateAndStoreKey( Provider provider, String algorithm, String alias, KeyStore keyStore ) throws NamePropertiesNotFoundException, GeneralSecurityException, IOException
    {
        FileOutputStream fos = null;

        try
        {
            KeyGenerator  generator = KeyGenerator.getInstance( algorithm, provider.getName() );
            SecretKey key = generator.generateKey();
            keyStore.setKeyEntry( alias, key, generateKeyPassword( alias ), null );

        // Save the changed keystore

            String keyStoreDir = PropertyLoader.getProperties("/orange_config.properties").getProperty("KsDirPath");
            File keyStoreFile = new File( keyStoreDir, Encryption.STORE_NAME );

            // FileOutputStream truncates an existing file, so it holds only what keyStore.store
            // writes; the directory must already exist or a FileNotFoundException is thrown.
            fos = new FileOutputStream( keyStoreFile );
            keyStore.store( fos, generateStorePassword() );
            fos.flush();
            fos.close();
            fos = null;
        }
        finally
        {
            if ( fos != null )
            {
                try
                {
                    fos.close();
                }
                catch ( IOException ioex ) {}
            }
        }
    }


    /**
     * Used both to load and to save the keystore file, so the two must agree for a saved store to
     * load again.
     */
    private static char[] generateStorePassword()
    {
        return new String( "<KEYSTORE_PASSWORD>" ).toCharArray();
    }


    private static char[] generateKeyPassword( String alias )
    {
        // Key password is the store password followed by "&" and the alias
        StringBuffer passwd = new StringBuffer();
        passwd.append( "<KEYSTORE_PASSWORD>" );
        passwd.append( "&" );
        passwd.append( alias );

        // Copies the buffer into a char array, the form KeyStore takes for passwords.
        char[] passwdChars = new char[ passwd.length() ];
        passwd.getChars( 0, passwdChars.length, passwdChars, 0 );

        return passwdChars;
    }


    /**
     * Reads one console line byte by byte until a newline or end of input, then trims it, which
     * also removes a trailing carriage return; each byte becomes one char, so only single-byte
     * characters come through intact.
     */
    private static String readEntry( String prompt ) throws IOException
    {
        StringBuffer buffer = new StringBuffer();

        System.out.print( prompt );
        System.out.flush();

        int c = System.in.read();

        while ( c != '\n' && c != -1 )
        {
            buffer.append( (char) c );
            c = System.in.read();
        }

        return buffer.toString().trim();
    }


    /**
     * Round-trips a fixed 17-character string through encrypt and decrypt with the given alias and
     * prints each stage; with PKCS5 padding the encrypted length printed is 24 and the decrypted
     * length 17.
     */
    private static void testTripleDESEncryption( String alias ) throws NamePropertiesNotFoundException, CryptoException
    {
        String data = "12345678987654321";
        Encryption ncipher = Encryption.getInstance();

        System.out.println( "\nOriginal data = " + data + "\nOriginal length = " + data.length() );

        byte[] encrypted = ncipher.tripleDESEncrypt( data, alias );
        System.out.println( "\nEncrypted data = " + new String( encrypted ) + "\nEncrypted length = " + encrypted.length );

        byte[] decrypted = ncipher.tripleDESDecrypt( encrypted, alias );
        System.out.println( "\nDecrypted data = " + new String( decrypted ) + "\nDecrypted length = " + decrypted.length );
    }


    /**
     * Stand-alone console for generating triple DES keys in the keystore
     * and testing encryption with them.
     */
    public static void main(String[] args)
    {
        String algorithm = null;
        String alias = null;
        int option = 0;

        try
        {
            // Option 0 means show the menu again; every handled path resets it to 0, and only
            // option 9 leaves the loop, by exiting the JVM.
            while ( option == 0 )
            {
                try
                {
                    option = Integer.parseInt( readEntry( "\nEnter option\n1 - Generate Triple DES key\n8 - Test encryption\n9 - End program\n:> " ) );
                }
                catch ( NumberFormatException nfe )
                {
                    System.out.println( "\nOption must be numeric!\n" );
                }

                try
                {
                    switch ( option )
                    {
                        // Only option 1 breaks out of the switch to reach the key generation code
                        // after it; the other options continue or exit before that point.
                        case 1:
                        {
                            algorithm = "DESede";
                            alias = readEntry( "\nPlease enter the key alias :> " );
                            if ( alias.trim().length() == 0 )
                            {
                                System.out.println( "\nAn alias must be supplied." );
                                option = 0;
                                // continue applies to the enclosing while loop, returning to the
                                // menu.
                                continue;
                            }
                            break;
                        }
                        case 8:
                        {
                            alias = readEntry( "\nPlease enter the key alias :> " );
                            if ( alias.trim().length() == 0 )
                            {
                                System.out.println( "\nAn alias must be supplied." );
                                option = 0;
                                continue;
                            }
                            testTripleDESEncryption( alias );
                            option = 0;
                            continue;
                        }
                        case 9:
                        {
                            System.exit(0);
                        }
                        default:
                        {
                            System.out.println( "\nOption " + option + " is not avaiable." );
                            option = 0;
                            continue;
                        }
                    }

                    // Reached only for option 1; builds the provider and keystore on first use.
                    Encryption crypto = Encryption.getInstance();

                    // An existing key alias triggers an overwrite prompt, and any answer other
                    // than Y or y, including empty input, aborts.
                    if ( crypto.store.isKeyEntry( alias ) )
                    {
                        String overwrite = readEntry( "\nThis key alias already exists. \nDo you wish to overwrite the existing key (Y/N) :> " );
                        if ( ! overwrite.equalsIgnoreCase( "Y" ) )
                        {
                            System.out.println( "Key generation aborted." );
                            option = 0;
                            continue;
                        }
                    }

                    // Passes the shared instance's provider and store, so the new key is also in
                    // the store used by later encrypt and decrypt calls in this run.
                    generateAndStoreKey( crypto.provider, algorithm, alias, crypto.store );
                    System.out.println( "\nKey has been successfully created and stored." );
                    option = 0;
                }
                catch ( Exception e1 )
                {
                    // An error from one menu action is printed and the menu returns; failures
                    // outside this inner try, such as an IOException while reading the option,
                    // reach the outer handler, which exits with status 1.
                    System.out.println( "\nThe following error has occurred...\n" + e1 );
                    option = 0;
                }
            }
        }
        catch ( Exception e2 )
        {
            System.out.println( "\nThe following error has occurred...\n" );
            e2.printStackTrace();
            System.exit(1);
        }
    }
}
