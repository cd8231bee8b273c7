package standin;

/**
 * An account of the server. Calls without a known token act as the guest.
 */
class User {

    final String id;
    String name;
    int level;

    User(String id, String name, int level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }
}
