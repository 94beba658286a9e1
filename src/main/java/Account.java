/**
 * Keeps the list of saved logins in the platform store "account". The static block reads a long
 * lastLogin followed by records of name, remember flag and, only when that flag is set, the
 * password. It makes the first record current and writes the list back. addAccount moves an
 * account to the front, keeps at most ten and saves again, so the first record is the one added
 * most recently.
 */
public final class Account {


    public String name;
    public String password;
    private boolean remember;
    public int rank;
    public int score;
    private static final ObjectList accounts = new ObjectList();
    public static Account current;
    public static long lastLogin;
    static {
        ByteInputStream in = Main.platform.getReader("account");
        if (in != null) {
            try {
                lastLogin = in.readLong();
                while (in.available() > 0) {
                    String name = in.readString();
                    boolean remember = in.readBoolean();
                    // The password is read only when the flag is set, which matches the layout
                    // saveAccounts writes; accounts that are not remembered get an empty password.
                    String password = remember ? in.readString() : "";
                    accounts.addElement(new Account(name, password, remember));
                }
            }catch (Exception e) {
                // If any read fails, every account loaded so far is dropped, so a truncated store
                // yields an empty list rather than a partial one.
                accounts.removeAllElements();
            }
        }

        if (!accounts.isEmpty()) {
            current = (Account) accounts.firstElement();
        }
        // The store is rewritten straight after loading, so a failed read leaves it holding only
        // lastLogin.
        saveAccounts();
    }

    public Account (String name, String password, boolean remember) {
        this.name = name;
        this.remember = remember;
        this.password = password;
    }

    /**
     * Equality uses only the name, so two accounts with the same name and different passwords
     * compare equal.
     */
    public final boolean equals(Object obj) {
        if (obj instanceof Account && ((Account) obj).name.equals(this.name)) {
            return true;
        }
        return false;
    }

    private static void saveAccounts() {

        ByteArrayBuilder out = Main.platform.openWriter("account");
        out.writeLong(lastLogin);
        Stateful it = accounts.iterator();

        while (it.isEnabled()) {
            Account acc = (Account) it.getValue();
            out.writeString(acc.name);
            out.writeBoolean(acc.remember);
            if (acc.remember) {
                out.writeString(acc.password);
            }
        }

        out.close();
    }


    public static void addAccount(Account account){
        accounts.removeElement(account);
        accounts.insertElementAt(0, account);
        // The newest entry sits at index 0, so with ten stored, adding an eleventh name cuts off
        // the entry that has moved to index 10, the oldest.
        if(accounts.size()>10){
            accounts.setSize(10);
        }
        saveAccounts();
    }


    public static String[] getAccountNames() {
        if(accounts.isEmpty()) {
            // Returns null, not an empty array, when no accounts are stored.
            return null;
        }
        String[] names = new String[accounts.size()];
        for(int i=0; i<names.length; i++) {
            names[i] = ((Account)accounts.elementAt(i)).name;
        }
        return names;
    }

    public static Account findAccount(String username) {
        Stateful it = accounts.iterator();

        while (it.isEnabled()) {
            Account acc = (Account) it.getValue();
            if(acc.name.equals(username)){
                return acc;
            }
        }
        return null;
    }



}
