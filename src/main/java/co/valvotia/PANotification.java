package co.valvotia;

public class PANotification {
}
